// Stand-in peer (not the real service): the backend endpoints the splash flow calls, answering from the
// server's tables: "devices" (Device, with its restriction), "advertisements" (Advertisement), "syncs" (Sync), and
// LoginRoutes' "accounts".
package stub.backend;

import static stub.backend.BackendServer.Reply.result;

import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

public class SplashRoutes {
    /** The C80 app's code, sent with device calls. */
    public static final String APP_CODE = "018029";

    public static class Device {
        public String owner;
        public String vcisn;
        public int isdefault;
        public boolean online;
        /** The restriction: type (0 none), remaining time, hint and the locked menu captions. */
        public int imposeType;
        public long surplusTime;
        public String hint;
        public List<String> imposeFunctions = new ArrayList<>();

        public Device(String owner, String vcisn, int isdefault) {
            this.owner = owner;
            this.vcisn = vcisn;
            this.isdefault = isdefault;
        }

        public Device restrict(int type, long surplus, String hint, String... captions) {
            this.imposeType = type;
            this.surplusTime = surplus;
            this.hint = hint;
            this.imposeFunctions = new ArrayList<>(List.of(captions));
            return this;
        }
    }

    public static class Advertisement {
        public String platform, type, position, name, hyperlink;
        /** Path of the image this server serves, e.g. /advertise/image/1.png (404 while image is null) */
        public String imagePath;
        public byte[] image;
    }

    public static class Sync {
        public String username, devicesn;
        public int deviceCount;
    }

    public static void register(BackendServer server) {
        List<Device> devices = server.table("devices");
        List<Advertisement> ads = server.table("advertisements");
        devices.add(new Device("demo01", "C80A00001", 1).restrict(1, 0, "试用期已结束", "丰田", "本田"));
        devices.add(new Device("demo01", "C80A00002", 0));
        Advertisement ad = new Advertisement();
        ad.platform = "C80";
        ad.type = "1";
        ad.position = "1";
        ad.name = "IMS-C80 新品";
        ad.hyperlink = "/advertise/page/1";
        ad.imagePath = "/advertise/image/1.png";
        ad.image = image("IMS-C80 AD", new Color(0xE0, 0x6A, 0x1B));
        ads.add(ad);

        server.route("GET", "/advertise/list", r -> {
            String type = r.param("adType"), position = r.param("adPosition"), platform = r.param("adPlatform");
            if (type == null || position == null || platform == null) {
                return result(1, "缺少参数", null);
            }
            List<Map<String, String>> list = new ArrayList<>();
            synchronized (ads) {
                for (Advertisement a : ads) {
                    if (a.type.equals(type) && a.position.equals(position) && a.platform.equals(platform)) {
                        Map<String, String> item = new LinkedHashMap<>();
                        item.put("name", a.name);
                        item.put("content", server.url() + a.imagePath);
                        item.put("hyperlink", a.hyperlink == null ? null : server.url() + a.hyperlink);
                        list.add(item);
                    }
                }
            }
            return result(0, "ok", list);
        });
        server.route("GET", "/advertise/image/*", r -> {
            Advertisement a = find(ads, x -> r.path.equals(x.imagePath) && x.image != null);
            return a == null ? BackendServer.Reply.error(404, "no image " + r.path)
                    : BackendServer.Reply.bytes("image/png", a.image);
        });
        server.route("GET", "/advertise/page/*", r -> {
            Advertisement a = find(ads, x -> r.path.equals(x.hyperlink));
            return a == null ? BackendServer.Reply.error(404, "no page " + r.path)
                    : new BackendServer.Reply(200, "text/html; charset=utf-8", ("<html><body><h1>" + a.name
                    + "</h1></body></html>").getBytes(StandardCharsets.UTF_8));
        });

        server.route("GET", "/device/list", r -> {
            JsonObject account = LoginRoutes.find(server, "token", r.param("token"));
            if (account == null) {
                return result(401, "未登录", null);
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Device d : devicesOf(server, account.get("username").getAsString())) {
                list.add(deviceJson(d));
            }
            return result(0, "ok", list);
        });
        server.route("POST", "/device/online", r -> {
            JsonObject account = LoginRoutes.find(server, "token", r.param("token"));
            if (account == null) {
                return result(401, "未登录", null);
            }
            if (!APP_CODE.equals(r.param("appCode"))) {
                return result(1, "应用代码错误", null);
            }
            for (Device d : devicesOf(server, account.get("username").getAsString())) {
                if (d.vcisn.equals(r.param("vcisn"))) {
                    d.online = true;
                    return result(0, "ok", null);
                }
            }
            return result(2, "设备不存在", null);
        });
        server.route("POST", "/device/sync", r -> {
            JsonObject account = LoginRoutes.find(server, "token", r.param("token"));
            if (account == null) {
                return result(401, "未登录", null);
            }
            String devicesn = r.param("devicesn");
            if (!APP_CODE.equals(r.param("appCode")) || devicesn == null || devicesn.isEmpty()) {
                return result(1, "参数错误", null);
            }
            Sync sync = new Sync();
            sync.username = account.get("username").getAsString();
            sync.devicesn = devicesn;
            sync.deviceCount = devicesOf(server, account.get("username").getAsString()).size();
            server.table("syncs").add(sync);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("devicesn", devicesn);
            data.put("deviceCount", sync.deviceCount);
            return result(0, "ok", data);
        });
        server.route("GET", "/user/info", r -> {
            JsonObject account = LoginRoutes.find(server, "token", r.param("token"));
            if (account == null) {
                return result(401, "未登录", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("username", account.get("username").getAsString());
            data.put("phone", account.get("phone").getAsString());
            List<Map<String, Object>> list = new ArrayList<>();
            List<Map<String, Object>> imposes = new ArrayList<>();
            for (Device d : devicesOf(server, account.get("username").getAsString())) {
                if (d.isdefault == 1) {
                    data.put("vci", deviceJson(d));
                }
                list.add(deviceJson(d));
                if (d.imposeType > 0) {
                    Map<String, Object> impose = new LinkedHashMap<>();
                    impose.put("vcisn", d.vcisn);
                    impose.put("imposeType", d.imposeType);
                    impose.put("surplusTime", d.surplusTime);
                    impose.put("hint", d.hint);
                    impose.put("imposeFunctions", d.imposeFunctions);
                    imposes.add(impose);
                }
            }
            data.put("devices", list);
            data.put("imposes", imposes);
            return result(0, "ok", data);
        });
    }

    private static Advertisement find(List<Advertisement> ads, Predicate<Advertisement> match) {
        synchronized (ads) {
            return ads.stream().filter(match).findFirst().orElse(null);
        }
    }

    public static List<Device> devicesOf(BackendServer server, String username) {
        List<Device> result = new ArrayList<>();
        List<Device> devices = server.table("devices");
        synchronized (devices) {
            for (Device d : devices) {
                if (d.owner.equals(username)) {
                    result.add(d);
                }
            }
        }
        return result;
    }

    private static Map<String, Object> deviceJson(Device d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("vcisn", d.vcisn);
        m.put("isdefault", d.isdefault);
        return m;
    }


    /** A 720x1280 PNG of one colour with a caption. */
    static byte[] image(String caption, Color color) {
        BufferedImage img = new BufferedImage(720, 1280, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 720, 1280);
        g.setColor(Color.WHITE);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 72));
        g.drawString(caption, 120, 640);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
