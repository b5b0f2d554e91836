// Part of the backend stand-in (see StubServer): version check, sign-in, the guide's profile and the
// profile's option data (experience, provinces and cities, languages).
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GuideEndpoints {
    /** Fields the app may not change through editGuide.do. */
    private static final String[] FIXED = {"id", "gid", "token", "rytoken", "password", "status"};
    /** A guide with all of these filled in has finished certification and waits for review. */
    private static final String[] CERTIFICATION = {"cert_number", "cert_pic", "name", "card", "experience", "servicecity"};

    public static void register(final StubServer server) {
        final Store store = server.store;
        server.add("/api/common/version.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject version = store.data.getAsJsonObject("version");
                int client = parseInt(p.get("versioncode"));
                if (version.get("versioncode").getAsInt() > client) {
                    return StubServer.reply(1, "发现新版本", version);
                }
                return StubServer.reply(1, "已经是最新版本", null);
            }
        });
        server.add("/api/guide/login.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = store.find("guides", "mobile", String.valueOf(p.get("mobile")));
                if (guide == null || "".equals(p.get("mobile"))) {
                    return StubServer.reply(0, "该手机号尚未注册", new HashMap<>());
                }
                if (!guide.get("password").getAsString().equals(p.get("password"))) {
                    return StubServer.reply(0, "密码错误", new HashMap<>());
                }
                return signIn(guide, "登录成功");
            }
        });
        server.add("/api/guide/register.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                String mobile = p.get("mobile");
                String password = p.get("password");
                if (mobile == null || !mobile.matches("1\\d{10}")) {
                    return StubServer.reply(0, "请输入正确的手机号", new HashMap<>());
                }
                if (password == null || password.length() < 6) {
                    return StubServer.reply(0, "密码至少6位", new HashMap<>());
                }
                if (store.find("guides", "mobile", mobile) != null) {
                    return StubServer.reply(0, "该手机号已注册", new HashMap<>());
                }
                JsonObject guide = store.data.getAsJsonObject("newGuide").deepCopy();
                guide.addProperty("id", store.nextId("guides"));
                guide.addProperty("mobile", mobile);
                guide.addProperty("password", password);
                store.list("guides").add(guide);
                return signIn(guide, "注册成功");
            }
        });
        server.add("/api/guide/getGuide.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = signedIn(store, p.get("id"), p.get("token"));
                if (guide == null) {
                    return StubServer.reply(0, "登录已失效，请重新登录", new HashMap<>());
                }
                return StubServer.reply(1, "", rsGuide(guide));
            }
        });
        server.add("/api/guide/editGuide.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = store.find("guides", "id", String.valueOf(p.get("gid")));
                if (guide == null) {
                    return StubServer.reply(0, "导游不存在", new HashMap<>());
                }
                for (Map.Entry<String, String> entry : p.entrySet()) {
                    if (!java.util.Arrays.asList(FIXED).contains(entry.getKey())) {
                        guide.addProperty(entry.getKey(), entry.getValue());
                    }
                }
                String status = guide.get("status").getAsString();
                if (("1".equals(status) || "4".equals(status)) && complete(guide)) {
                    guide.addProperty("status", "2");
                }
                return StubServer.reply(1, "修改成功", new HashMap<>());
            }
        });
        server.add("/api/common/getpro.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject rs = new JsonObject();
                rs.add("guideExp", store.list("guideExp"));
                rs.add("province", store.list("province"));
                return StubServer.reply(1, "", rs);
            }
        });
        server.add("/api/common/dataLanguageGuide.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject rs = new JsonObject();
                rs.add("Language", store.list("languages"));
                return StubServer.reply(1, "", rs);
            }
        });
    }

    /** The guide whose id and token match, or null. */
    public static JsonObject signedIn(Store store, String id, String token) {
        JsonObject guide = store.find("guides", "id", String.valueOf(id));
        if (guide == null || token == null || !token.equals(guide.get("token").getAsString())) {
            return null;
        }
        return guide;
    }

    /** The guide with that token, or null. */
    public static JsonObject byToken(Store store, String token) {
        return token == null || token.isEmpty() ? null : store.find("guides", "token", token);
    }

    /** A new token for each sign-in; the IM token is the same value, so the IM user id is the token. */
    private static Object signIn(JsonObject guide, String msg) {
        String token = UUID.randomUUID().toString().replace("-", "");
        guide.addProperty("token", token);
        guide.addProperty("rytoken", token);
        return StubServer.reply(1, msg, rsGuide(guide));
    }

    /** {"guide": the guide without its password}. */
    public static Map<String, Object> rsGuide(JsonObject guide) {
        JsonObject copy = guide.deepCopy();
        copy.remove("password");
        copy.addProperty("cansign", MyEndpoints.cansign(guide));
        Map<String, Object> rs = new HashMap<>();
        rs.put("guide", copy);
        return rs;
    }

    private static boolean complete(JsonObject guide) {
        for (String field : CERTIFICATION) {
            JsonElement value = guide.get(field);
            if (value == null || value.getAsString().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    static int parseInt(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
