// Stand-in peer for the backend's Isuzu author code endpoint (not the real service): issues a code for a
// VCI serial, user and system to a logged-in user and keeps it in the BackendServer table "author_codes".
package stub.backend;

import static stub.backend.BackendServer.Reply.result;

import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.List;

import stub.backend.BackendServer.Reply;

public class AuthorCodeRoutes {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static void register(BackendServer server) {
        server.route("POST", "/isuzu/authorCode", r -> {
            String vciSn = r.param("vciSn");
            String username = r.param("username");
            String system = r.param("system");
            JsonObject account = LoginRoutes.find(server, "token", r.param("token"));
            if (account == null || !account.get("username").getAsString().equals(username)) {
                return result(4, "未登录", null);
            }
            if (vciSn == null || vciSn.isEmpty() || system == null || system.isEmpty()) {
                return result(1, "缺少VCI序列号或系统", null);
            }
            JsonObject issued = new JsonObject();
            issued.addProperty("vciSn", vciSn);
            issued.addProperty("username", username);
            issued.addProperty("system", system);
            issued.addProperty("authCode", String.format("%06d", RANDOM.nextInt(1000000)));
            issued.addProperty("issuedAt", System.currentTimeMillis());
            List<JsonObject> codes = server.table("author_codes");
            codes.removeIf(c -> vciSn.equals(c.get("vciSn").getAsString())
                    && username.equals(c.get("username").getAsString()) && system.equals(c.get("system").getAsString()));
            codes.add(issued);
            JsonObject data = new JsonObject();
            data.addProperty("authCode", issued.get("authCode").getAsString());
            return result(0, "", data);
        });
    }

    /** The code kept for this VCI serial, user and system, or null. */
    public static String issuedCode(BackendServer server, String vciSn, String username, String system) {
        List<JsonObject> codes = server.table("author_codes");
        synchronized (codes) {
            for (JsonObject c : codes) {
                if (vciSn.equals(c.get("vciSn").getAsString()) && username.equals(c.get("username").getAsString())
                        && system.equals(c.get("system").getAsString())) {
                    return c.get("authCode").getAsString();
                }
            }
        }
        return null;
    }

}
