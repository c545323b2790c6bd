// Stand-in peer (not the real service): value-added purchase orders and VIN matching. Orders stay unpaid:
// no pay provider calls back here; only a test's own markPaid call pays one.
package stub.backend;

import static stub.backend.BackendServer.Reply.result;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

import stub.backend.BackendServer.Reply;

/** Tables: "orders" (Order), "vins" (Vin); accounts by token from LoginRoutes, devices from SplashRoutes. */
public class OrderRoutes {

    public static class Order {
        public String orderNumber, username, goodsType, vcisn;
        public int price, payType = -1;
        public boolean paid;
    }

    public static class Vin {
        public String vin, brand, model, path;

        public Vin(String vin, String brand, String model, String path) {
            this.vin = vin;
            this.brand = brand;
            this.model = model;
            this.path = path;
        }
    }

    public static void register(BackendServer server) {
        List<Vin> vins = server.table("vins");
        vins.add(new Vin("LSVAU2180N2183294", "大众", "帕萨特", "DZ/PASSAT"));
        vins.add(new Vin("LFV2A21K8A4000001", "大众", "宝来", null));

        server.route("POST", "/order/valueAddedInfo", r -> {
            JsonObject account = LoginRoutes.find(server, "token", r.param("token"));
            if (account == null) {
                return result(4, "未登录", null);
            }
            if (!"5".equals(r.param("goodsType")) || !"5".equals(r.param("goodsId"))) {
                return result(1, "没有该增值服务", null);
            }
            Order order = new Order();
            order.orderNumber = "JBT" + UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            order.username = account.get("username").getAsString();
            order.goodsType = r.param("goodsType");
            order.price = 9900;
            server.<Order>table("orders").add(order);
            JsonObject data = new JsonObject();
            data.addProperty("buyTitle", "诊断功能全解锁(一年)");
            data.addProperty("orderNumber", order.orderNumber);
            data.addProperty("price", order.price);
            return result(0, "", data);
        });
        server.route("POST", "/order/place", r -> {
            Order order = order(server, r.param("token"), r.param("orderNumber"));
            String payType = r.param("payType");
            if (!SplashRoutes.APP_CODE.equals(r.param("appCode")) || order == null || order.paid) {
                return result(1, "订单不存在或已支付", null);
            }
            boolean ownDevice = server.<SplashRoutes.Device>table("devices").stream()
                    .anyMatch(d -> d.owner.equals(order.username) && d.vcisn.equals(r.param("vcisn")));
            if (!ownDevice || !("0".equals(payType) || "1".equals(payType))) {
                return result(1, "设备或支付方式不正确", null);
            }
            order.vcisn = r.param("vcisn");
            order.payType = Integer.parseInt(payType);
            JsonObject data = new JsonObject();
            data.addProperty("payType", order.payType);
            String nonce = UUID.randomUUID().toString().replace("-", "");
            if (order.payType == 0) {
                JsonObject wx = new JsonObject();
                wx.addProperty("appid", "wxstubappid");
                wx.addProperty("partnerid", "1900000109");
                wx.addProperty("prepayid", "wx" + order.orderNumber);
                wx.addProperty("package", "Sign=WXPay");
                wx.addProperty("noncestr", nonce);
                wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
                // The sign is the uppercased hex of a Java hashCode of order number plus nonce,
                // unlike WeChat Pay's app payment, whose sign is computed over the request fields
                // with the merchant's key, so a real WeChat SDK would not accept this request.
                wx.addProperty("sign", Integer.toHexString((order.orderNumber + nonce).hashCode()).toUpperCase());
                data.add("wechatAppPayRequest", wx);
            } else {
                // The Alipay order string holds only out_trade_no, total_amount and a nonce, with
                // no signature, unlike a real Alipay app order string, which carries the app id,
                // method, business content and a sign.
                data.addProperty("aliAppPayRequest", "out_trade_no=" + order.orderNumber
                        + "&total_amount=" + order.price / 100.0 + "&nonce=" + nonce);
            }
            return result(0, "", data);
        });
        server.route("POST", "/order/query", r -> {
            Order order = order(server, r.param("token"), r.param("orderNumber"));
            if (order == null) {
                return result(1, "订单不存在", null);
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("data", order.paid);
            return Reply.json(reply);
        });
        server.route("POST", "/vin/match", r -> {
            String vin = r.param("vin");
            Vin found = vins.stream().filter(v -> v.vin.equalsIgnoreCase(vin)).findFirst().orElse(null);
            if (found == null) {
                return result(1, "未找到该VIN", null);
            }
            if (found.path == null) {
                return result(2, "没有匹配的车型", null);
            }
            JsonObject data = new JsonObject();
            data.addProperty("vin", found.vin);
            data.addProperty("brand", found.brand);
            data.addProperty("model", found.model);
            data.addProperty("path", found.path);
            return result(0, "", data);
        });
    }

    /** A test's own call: marks the order paid, as the pay provider's notice would, and lifts its VCI's restriction. */
    public static void markPaid(BackendServer server, String orderNumber) {
        server.<Order>table("orders").stream().filter(o -> o.orderNumber.equals(orderNumber)).forEach(o -> {
            o.paid = true;
            server.<SplashRoutes.Device>table("devices").stream().filter(d -> d.vcisn.equals(o.vcisn))
                    .forEach(d -> d.restrict(0, 0, null));
        });
    }

    /** The order of that number belonging to the account of that token, or null. */
    private static Order order(BackendServer server, String token, String orderNumber) {
        JsonObject account = LoginRoutes.find(server, "token", token);
        List<Order> orders = server.table("orders");
        synchronized (orders) {
            for (Order o : orders) {
                if (account != null && o.orderNumber.equals(orderNumber)
                        && o.username.equals(account.get("username").getAsString())) {
                    return o;
                }
            }
        }
        return null;
    }

}
