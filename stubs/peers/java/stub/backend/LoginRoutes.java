// Stand-in peer for the backend's account endpoints (not the real service): accounts, issued SMS codes and
// synced records kept in memory in BackendServer tables.
package stub.backend;

import static stub.backend.BackendServer.Reply.result;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.security.SecureRandom;
import java.util.List;
import java.util.UUID;

import stub.backend.BackendServer.Reply;
import stub.backend.BackendServer.Request;

/**
 * Accounts are JsonObjects {username, password, phone, token, lastDevice} in table "accounts";
 * issued codes {phone, code} in table "sms_codes"; uploaded sync records in table "synced".
 */
public class LoginRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(BackendServer server) {
        addAccount(server, "demo01", "123456", "13800138000");

        server.route("POST", "/user/login", r -> {
            JsonObject account = find(server, "username", r.param("username"));
            if (!SplashRoutes.APP_CODE.equals(r.param("appCode"))) {
                return result(1, "未知产品", null);
            }
            if (account == null || !account.get("password").getAsString().equals(r.param("password"))) {
                return result(1, "用户名或密码错误", null);
            }
            return login(account, r);
        });
        server.route("POST", "/user/getCode", r -> {
            String phone = r.param("phone");
            JsonObject reply = new JsonObject();
            if (!SplashRoutes.APP_CODE.equals(r.param("appCode")) || phone == null || !phone.matches("1\\d{10}")) {
                reply.addProperty("resultcode", "0001");
                reply.addProperty("message", "手机号格式错误");
                return Reply.json(reply);
            }
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            List<JsonObject> codes = server.table("sms_codes");
            codes.removeIf(c -> phone.equals(c.get("phone").getAsString()));
            JsonObject issued = new JsonObject();
            issued.addProperty("phone", phone);
            issued.addProperty("code", code);
            codes.add(issued);
            System.out.println("LoginRoutes: SMS code for " + phone + ": " + code);
            reply.addProperty("resultcode", "0000");
            reply.addProperty("message", "验证码已发送");
            reply.addProperty("telcode", phone);
            return Reply.json(reply);
        });
        server.route("POST", "/user/phoneLogin", r -> {
            String phone = r.param("phone");
            if (!SplashRoutes.APP_CODE.equals(r.param("appCode"))) {
                return result(1, "未知产品", null);
            }
            if (!takeCode(server, phone, r.param("code"))) {
                return result(2, "验证码错误", null);
            }
            JsonObject account = find(server, "phone", phone);
            return account == null ? result(3, "该手机号未注册", null) : login(account, r);
        });
        server.route("POST", "/user/register", r -> {
            String username = r.param("username");
            String password = r.param("password");
            String phone = r.param("phone");
            if (username == null || username.length() < 6 || password == null || password.length() < 6) {
                return result(1, "用户名和密码至少6位", null);
            }
            if (find(server, "username", username) != null || find(server, "phone", phone) != null) {
                return result(1, "用户名或手机号已注册", null);
            }
            if (!takeCode(server, phone, r.param("code"))) {
                return result(2, "验证码错误", null);
            }
            addAccount(server, username, password, phone);
            return result(0, "注册成功", null);
        });
        server.route("POST", "/user/resetPassword", r -> {
            JsonObject account = find(server, "username", r.param("username"));
            String password = r.param("password");
            if (account == null || !account.get("phone").getAsString().equals(r.param("phone"))) {
                return result(1, "用户名与手机号不符", null);
            }
            if (password == null || password.length() < 6) {
                return result(1, "密码至少6位", null);
            }
            if (!takeCode(server, r.param("phone"), r.param("code"))) {
                return result(2, "验证码错误", null);
            }
            account.addProperty("password", password);
            return result(0, "密码已重置", null);
        });
        server.route("POST", "/user/sync", r -> {
            JsonObject account = find(server, "token", r.param("token"));
            if (account == null) {
                return result(4, "未登录", null);
            }
            JsonArray records = JsonParser.parseString(r.param("data")).getAsJsonArray();
            List<JsonObject> synced = server.table("synced");
            for (int i = 0; i < records.size(); i++) {
                JsonObject record = new JsonObject();
                record.addProperty("username", account.get("username").getAsString());
                record.add("record", records.get(i));
                synced.add(record);
            }
            JsonObject data = new JsonObject();
            data.addProperty("count", records.size());
            return result(0, "", data);
        });
    }

    public static JsonObject addAccount(BackendServer server, String username, String password, String phone) {
        JsonObject account = new JsonObject();
        account.addProperty("username", username);
        account.addProperty("password", password);
        account.addProperty("phone", phone);
        account.addProperty("token", "");
        account.addProperty("lastDevice", "");
        server.<JsonObject>table("accounts").add(account);
        return account;
    }

    /** The account whose field equals value, or null. */
    public static JsonObject find(BackendServer server, String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        List<JsonObject> accounts = server.table("accounts");
        synchronized (accounts) {
            for (JsonObject account : accounts) {
                if (value.equals(account.get(field).getAsString())) {
                    return account;
                }
            }
        }
        return null;
    }

    /** The code last issued for phone, or null. */
    public static String issuedCode(BackendServer server, String phone) {
        List<JsonObject> codes = server.table("sms_codes");
        synchronized (codes) {
            for (JsonObject c : codes) {
                if (c.get("phone").getAsString().equals(phone)) {
                    return c.get("code").getAsString();
                }
            }
        }
        return null;
    }

    /** True when code is the one issued for phone; a matched code is used up. */
    private static boolean takeCode(BackendServer server, String phone, String code) {
        String issued = issuedCode(server, phone);
        if (issued == null || !issued.equals(code)) {
            return false;
        }
        server.<JsonObject>table("sms_codes").removeIf(c -> phone.equals(c.get("phone").getAsString()));
        return true;
    }

    private static Reply login(JsonObject account, Request r) {
        String token = UUID.randomUUID().toString();
        JsonObject data = new JsonObject();
        data.addProperty("username", account.get("username").getAsString());
        data.addProperty("token", token);
        data.addProperty("lastDevice", account.get("lastDevice").getAsString());
        account.addProperty("token", token);
        String deviceId = r.param("deviceId");
        account.addProperty("lastDevice", deviceId == null ? "" : deviceId);
        return result(0, "登录成功", data);
    }

}
