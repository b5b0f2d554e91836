// Part of the backend stand-in (see StubServer): the endpoints of the guide circle, groups, tourists and red packets, computed from the Store.
// A group lists its members by guide id; a guide is in at most three groups. A red packet keeps its sender (gid), amount,
// count, what is left and each claim (gid, money, udate). Paying for a packet is billing: sendRedPackage.do answers
// unpaid unless test code has set StubServer.paid.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CircleEndpoints {
    static final int MAX_GROUPS = 3;

    public static void register(final StubServer server) {
        final Store store = server.store;
        server.add("/api/guide/getGuideCircle.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                if (guide == null) {
                    return StubServer.reply(0, "登录已失效，请重新登录", new ArrayList<>());
                }
                List<JsonObject> rs = new ArrayList<>();
                for (JsonElement element : store.list("groups")) {
                    JsonObject group = rsGroup(element.getAsJsonObject());
                    group.addProperty("isjoin", isMember(element.getAsJsonObject(), guide) ? "1" : "0");
                    rs.add(group);
                }
                return StubServer.reply(1, "", rs);
            }
        });
        server.add("/api/guide/joinGuideCircle.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                JsonObject group = store.find("groups", "groupid", String.valueOf(p.get("groupid")));
                if (guide == null) {
                    return StubServer.reply(0, "登录已失效，请重新登录", null);
                }
                if (group == null) {
                    return StubServer.reply(0, "该群不存在", null);
                }
                if (isMember(group, guide)) {
                    return StubServer.reply(0, "您已在该群中", null);
                }
                int joined = 0;
                for (JsonElement element : store.list("groups")) {
                    joined += isMember(element.getAsJsonObject(), guide) ? 1 : 0;
                }
                if (joined >= MAX_GROUPS) {
                    return StubServer.reply(0, "您已加满3个群，无法再加入该群", null);
                }
                group.getAsJsonArray("members").add(guide.get("id").getAsString());
                return StubServer.reply(1, "加入成功", null);
            }
        });
        server.add("/api/guide/quitGuideCircle.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                JsonObject group = store.find("groups", "groupid", String.valueOf(p.get("groupid")));
                if (guide == null || group == null || !isMember(group, guide)) {
                    return StubServer.reply(0, "您不在该群中", null);
                }
                group.getAsJsonArray("members").remove(guide.get("id"));
                return StubServer.reply(1, "退出成功", null);
            }
        });
        server.add("/api/guide/getGuideGroupInfo.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject group = store.find("groups", "groupid", String.valueOf(p.get("groupid")));
                if (group == null) {
                    return StubServer.reply(0, "该群不存在", new ArrayList<>());
                }
                List<JsonObject> rs = new ArrayList<>();
                rs.add(rsGroup(group));
                return StubServer.reply(1, "", rs);
            }
        });
        server.add("/api/guide/getGuideGroupUserIdIn.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject group = store.find("groups", "groupid", String.valueOf(p.get("groupid")));
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                if (group == null) {
                    return StubServer.reply(0, "该群不存在", null);
                }
                return guide != null && isMember(group, guide) ? StubServer.reply(1, "在群中", null) : StubServer.reply(3, "不在群中", null);
            }
        });
        server.add("/api/guide/getGuideGroupUserIdInfo.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject group = store.find("groups", "groupid", String.valueOf(p.get("groupid")));
                if (group == null) {
                    return StubServer.reply(0, "该群不存在", new ArrayList<>());
                }
                List<Map<String, String>> rs = new ArrayList<>();
                for (JsonElement id : group.getAsJsonArray("members")) {
                    JsonObject guide = store.find("guides", "id", id.getAsString());
                    if (guide != null) {
                        rs.add(person(guide.get("token").getAsString(), guide));
                    }
                }
                return StubServer.reply(1, "", rs);
            }
        });
        server.add("/api/guide/getGuideInfo.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = GuideEndpoints.byToken(store, p.get("gtoken"));
                if (guide == null) {
                    return StubServer.reply(0, "该导游不存在", new HashMap<>());
                }
                JsonObject rs = guide.deepCopy();
                rs.remove("password");
                return StubServer.reply(1, "", rs);
            }
        });
        server.add("/api/tourist/getTouristInfo.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject tourist = store.find("tourists", "token", String.valueOf(p.get("utoken")));
                if (tourist == null) {
                    return StubServer.reply(0, "该用户不存在", new HashMap<>());
                }
                return StubServer.reply(1, "", person(tourist.get("token").getAsString(), tourist));
            }
        });
        server.add("/api/guide/sendRedPackage.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                long cents = cents(p.get("money"));
                int num = GuideEndpoints.parseInt(p.get("numpeple"));
                if (guide == null) {
                    return StubServer.reply(0, "登录已失效，请重新登录", new HashMap<>());
                }
                if (cents <= 0 || num <= 0 || cents < num) {
                    return StubServer.reply(0, "每个红包至少0.01元", new HashMap<>());
                }
                if (!server.paid) {
                    return StubServer.reply(2, "支付未完成", new HashMap<>());
                }
                JsonObject packet = new JsonObject();
                packet.addProperty("id", store.nextId("redPackets"));
                packet.addProperty("gid", guide.get("id").getAsString());
                packet.addProperty("node", String.valueOf(p.get("node")));
                packet.addProperty("paytype", String.valueOf(p.get("paytype")));
                packet.addProperty("money", cents / 100.0);
                packet.addProperty("numpeple", String.valueOf(num));
                packet.addProperty("remaindermoney", cents / 100.0);
                packet.addProperty("remaindernumpeple", String.valueOf(num));
                packet.add("claims", new JsonArray());
                store.list("redPackets").add(packet);
                Map<String, String> rs = new HashMap<>();
                rs.put("rid", packet.get("id").getAsString());
                return StubServer.reply(1, "支付成功", rs);
            }
        });
        server.add("/api/guide/whereRedPackage.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject packet = store.find("redPackets", "id", String.valueOf(p.get("rid")));
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                if (packet == null || guide == null) {
                    return StubServer.reply(0, "红包不存在", new ArrayList<>());
                }
                if (claimOf(packet, guide) != null) {
                    return StubServer.reply(1, "您已领取过该红包", claims(store, packet, guide));
                }
                if (packet.get("remaindernumpeple").getAsInt() <= 0) {
                    List<Map<String, String>> rs = new ArrayList<>();
                    rs.add(sender(store, packet));
                    return StubServer.reply(5, "已经被领取完了", rs);
                }
                List<Map<String, Object>> rs = new ArrayList<>();
                Map<String, Object> record = new HashMap<>();
                record.put("redpackage", rsPacket(store, packet));
                rs.add(record);
                return StubServer.reply(3, "", rs);
            }
        });
        server.add("/api/guide/robRedPackage.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject packet = store.find("redPackets", "id", String.valueOf(p.get("rid")));
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                if (packet == null || guide == null) {
                    return StubServer.reply(0, "红包不存在", new ArrayList<>());
                }
                if (claimOf(packet, guide) != null) {
                    return StubServer.reply(0, "您已领取过该红包", claims(store, packet, guide));
                }
                int left = packet.get("remaindernumpeple").getAsInt();
                if (left <= 0) {
                    return StubServer.reply(5, "已经被领取完了", new ArrayList<>());
                }
                // Equal shares of what is left, to the cent; the last one takes the rest.
                long leftCents = Math.round(packet.get("remaindermoney").getAsDouble() * 100);
                long share = left == 1 ? leftCents : leftCents / left;
                JsonObject claim = new JsonObject();
                claim.addProperty("gid", guide.get("id").getAsString());
                claim.addProperty("money", share / 100.0);
                claim.addProperty("udate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
                packet.getAsJsonArray("claims").add(claim);
                packet.addProperty("remaindermoney", (leftCents - share) / 100.0);
                packet.addProperty("remaindernumpeple", String.valueOf(left - 1));
                return StubServer.reply(1, "领取成功", claims(store, packet, guide));
            }
        });
    }

    private static boolean isMember(JsonObject group, JsonObject guide) {
        return group.getAsJsonArray("members").contains(guide.get("id"));
    }

    /** The group as the app reads it: all fields strings, num = its member count. */
    private static JsonObject rsGroup(JsonObject group) {
        JsonObject rs = group.deepCopy();
        rs.remove("members");
        rs.addProperty("num", String.valueOf(group.getAsJsonArray("members").size()));
        return rs;
    }

    private static Map<String, String> person(String token, JsonObject who) {
        Map<String, String> rs = new HashMap<>();
        rs.put("token", token);
        rs.put("name", who.get("name").getAsString());
        rs.put("portrait", who.has("portrait") ? who.get("portrait").getAsString() : "");
        return rs;
    }

    private static JsonObject claimOf(JsonObject packet, JsonObject guide) {
        for (JsonElement element : packet.getAsJsonArray("claims")) {
            if (element.getAsJsonObject().get("gid").equals(guide.get("id"))) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static Map<String, String> sender(Store store, JsonObject packet) {
        return nameAndPortrait(store.find("guides", "id", packet.get("gid").getAsString()));
    }

    private static Map<String, String> nameAndPortrait(JsonObject guide) {
        Map<String, String> rs = new HashMap<>();
        rs.put("gname", guide == null ? "" : guide.get("name").getAsString());
        rs.put("gportrait", guide == null ? "" : guide.get("portrait").getAsString());
        return rs;
    }

    private static Map<String, Object> rsPacket(Store store, JsonObject packet) {
        Map<String, Object> rs = new HashMap<>();
        rs.putAll(sender(store, packet));
        for (String field : new String[]{"id", "node", "numpeple", "remaindernumpeple"}) {
            rs.put(field, packet.get(field).getAsString());
        }
        rs.put("money", packet.get("money").getAsDouble());
        rs.put("remaindermoney", packet.get("remaindermoney").getAsDouble());
        return rs;
    }

    /** Who took what, the caller's own claim first, each with the packet. */
    private static List<Map<String, Object>> claims(Store store, JsonObject packet, JsonObject guide) {
        List<Map<String, Object>> rs = new ArrayList<>();
        Map<String, Object> redpackage = rsPacket(store, packet);
        for (JsonElement element : packet.getAsJsonArray("claims")) {
            JsonObject claim = element.getAsJsonObject();
            Map<String, Object> record = new HashMap<>();
            record.putAll(nameAndPortrait(store.find("guides", "id", claim.get("gid").getAsString())));
            record.put("money", claim.get("money").getAsDouble());
            record.put("udate", claim.get("udate").getAsString());
            record.put("redpackage", redpackage);
            if (claim.get("gid").equals(guide.get("id"))) {
                rs.add(0, record);
            } else {
                rs.add(record);
            }
        }
        return rs;
    }

    private static long cents(String money) {
        try {
            return Math.round(Double.parseDouble(money) * 100);
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
