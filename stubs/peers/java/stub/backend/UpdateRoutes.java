// Stand-in peer (not the real service): the app-update endpoints. Table "releases" (Release) holds the versions
// of each app; the check answers the newest one when it is newer than the version sent, and serves its APK.
package stub.backend;

import static stub.backend.BackendServer.Reply.result;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateRoutes {
    public static class Release {
        public String appid, version, detail, fileName;
        public int isupdate;
        public byte[] apk;
    }

    public static void register(BackendServer server) {
        publish(server, "IMS_C80", "V2.5.0", 1, "1. 新增车型数据\n2. 修复已知问题");

        server.route("GET", "/app/checkUpdate", r -> {
            String appid = r.param("appid"), version = r.param("version");
            if (appid == null || version == null || !SplashRoutes.APP_CODE.equals(r.param("product"))) {
                return result(1, "参数错误", null);
            }
            Release newest = null;
            List<Release> releases = server.table("releases");
            synchronized (releases) {
                for (Release release : releases) {
                    if (release.appid.equals(appid) && (newest == null || compare(release.version, newest.version) > 0)) {
                        newest = release;
                    }
                }
            }
            if (newest == null || compare(newest.version, version) <= 0) {
                return result(0, "ok", null);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("version", newest.version);
            data.put("path", server.url() + "/app/download/" + newest.fileName);
            data.put("isupdate", newest.isupdate);
            data.put("detail", newest.detail);
            return result(0, "ok", data);
        });
        server.route("GET", "/app/download/*", r -> {
            List<Release> releases = server.table("releases");
            synchronized (releases) {
                for (Release release : releases) {
                    if (r.path.equals("/app/download/" + release.fileName)) {
                        return BackendServer.Reply.bytes("application/vnd.android.package-archive", release.apk);
                    }
                }
            }
            return BackendServer.Reply.error(404, "no file " + r.path);
        });
    }

    /** Adds a release of appid; its APK is a zip made here. */
    public static Release publish(BackendServer server, String appid, String version, int isupdate, String detail) {
        Release release = new Release();
        release.appid = appid;
        release.version = version;
        release.isupdate = isupdate;
        release.detail = detail;
        release.fileName = appid + "_" + version + ".apk";
        release.apk = apk(appid + " " + version);
        server.table("releases").add(release);
        return release;
    }

    /** Compares versions such as V2.4.2 and V2.10.0 by their numbers. */
    static int compare(String a, String b) {
        String[] x = a.replaceAll("[^0-9.]", "").split("\\."), y = b.replaceAll("[^0-9.]", "").split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length && !x[i].isEmpty() ? Integer.parseInt(x[i]) : 0;
            int q = i < y.length && !y[i].isEmpty() ? Integer.parseInt(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static byte[] apk(String name) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.setLevel(0);
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"com.jpt.mds.C80\"><!-- " + name + " --></manifest>").getBytes(StandardCharsets.UTF_8));
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[64 * 1024];
            for (int i = 0; i < filler.length; i++) {
                filler[i] = (byte) (i * 31 + name.hashCode());
            }
            zip.write(filler);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

}
