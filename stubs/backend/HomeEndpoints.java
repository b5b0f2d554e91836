// Part of the backend stand-in (see StubServer): the endpoints of the home tab, the demand lobby, grabbing a demand and stories, computed from the Store.
// A demand is a tourist's (uid) plan to travel to a city (toaddress, the city a guide serves); it is open while its
// status is "1" and keeps the guides queued to take it (queue). statusdemand "1" tells the asking guide he is queued.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class HomeEndpoints {
    static final int PAGE_SIZE = 10;
    /** How many demand cards, order rows and story cards the home tab gets. */
    static final int HOME_DEMANDS = 4, HOME_ORDERS = 3, HOME_STORIES = 4;

    public static void register(final StubServer server) {
        final Store store = server.store;
        server.add("/api/guide/getGuideHome.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                if (guide == null) {
                    return StubServer.reply(0, "登录已失效，请重新登录", null);
                }
                String gid = guide.get("id").getAsString();
                JsonObject rs = new JsonObject();
                JsonArray demands = new JsonArray();
                for (JsonObject demand : first(openDemands(store, null), HOME_DEMANDS)) {
                    demands.add(rsDemand(store, demand, gid));
                }
                rs.add("demandlobbies", demands);
                rs.add("Advertisements", store.list("banners"));
                JsonArray stories = new JsonArray();
                for (JsonObject story : first(Store.newestFirst(store.list("stories")), HOME_STORIES)) {
                    stories.add(story);
                }
                rs.add("Guidestorys", stories);
                JsonArray orders = new JsonArray();
                for (JsonObject order : first(OrderEndpoints.guideOrders(store, gid, null), HOME_ORDERS)) {
                    orders.add(OrderEndpoints.rsOrder(store, order));
                }
                rs.add("order", orders);
                return StubServer.reply(1, "", rs);
            }
        });
        server.add("/api/guide/getUserDemandLobby.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                if (guide == null) {
                    return StubServer.reply(0, "登录已失效，请重新登录", null);
                }
                List<JsonObject> demands = openDemands(store, p.get("servicecity"));
                JsonArray rs = new JsonArray();
                for (JsonObject demand : Store.page(demands, p.get("page"), PAGE_SIZE)) {
                    rs.add(rsDemand(store, demand, guide.get("id").getAsString()));
                }
                Map<String, Object> reply = StubServer.reply(1, "", rs);
                reply.put("totalCounts", demands.size());
                return reply;
            }
        });
        server.add("/api/guide/getGuideDemandOrder.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = GuideEndpoints.byToken(store, p.get("token"));
                if (guide == null) {
                    return StubServer.reply(0, "登录已失效，请重新登录", null);
                }
                JsonObject demand = store.find("demands", "id", String.valueOf(p.get("id")));
                if (demand == null || !"1".equals(demand.get("status").getAsString())) {
                    return StubServer.reply(2, "该需求已关闭", null);
                }
                return StubServer.reply(1, "", rsDemand(store, demand, guide.get("id").getAsString()));
            }
        });
        server.add("/api/guide/beginGuideGrabDemandOrder.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                String gid = String.valueOf(p.get("gid"));
                if (store.find("guides", "id", gid) == null) {
                    return StubServer.reply(0, "导游不存在", null);
                }
                JsonObject demand = store.find("demands", "id", String.valueOf(p.get("id")));
                if (demand == null || !"1".equals(demand.get("status").getAsString())) {
                    return StubServer.reply(0, "该需求已关闭", null);
                }
                String reply = p.get("replymessage");
                if (reply == null || reply.trim().isEmpty()) {
                    return StubServer.reply(0, "请填写抢单回复", null);
                }
                if (queued(demand, gid)) {
                    return StubServer.reply(0, "您已在该需求的抢单队列中", null);
                }
                JsonObject entry = new JsonObject();
                entry.addProperty("gid", gid);
                entry.addProperty("replymessage", reply);
                entry.addProperty("cdate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                demand.getAsJsonArray("queue").add(entry);
                return StubServer.reply(1, "加入抢单队列成功", null);
            }
        });
        server.add("/api/guide/getGuideMany.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonArray rs = new JsonArray();
                for (JsonObject story : Store.page(Store.newestFirst(store.list("stories")), p.get("page"), PAGE_SIZE)) {
                    rs.add(story);
                }
                return StubServer.reply(1, "", rs);
            }
        });
    }

    /** The open demands, newest first; with a city, only those going there. */
    static List<JsonObject> openDemands(Store store, String city) {
        List<JsonObject> demands = new ArrayList<>();
        for (JsonObject demand : Store.newestFirst(store.list("demands"))) {
            if ("1".equals(demand.get("status").getAsString())
                    && (city == null || city.equals(demand.get("toaddress").getAsString()))) {
                demands.add(demand);
            }
        }
        return demands;
    }

    /** The demand as the app reads it: with its tourist's name, portrait, mobile and IM id, and the guide's place in it. */
    static JsonObject rsDemand(Store store, JsonObject demand, String gid) {
        JsonObject rs = demand.deepCopy();
        rs.remove("uid");
        rs.remove("queue");
        JsonObject tourist = store.find("tourists", "id", demand.get("uid").getAsString());
        for (String field : new String[]{"name", "portrait", "mobile", "token"}) {
            rs.addProperty(field, tourist.get(field).getAsString());
        }
        rs.addProperty("statusdemand", queued(demand, gid) ? "1" : "0");
        return rs;
    }

    private static boolean queued(JsonObject demand, String gid) {
        for (JsonElement entry : demand.getAsJsonArray("queue")) {
            if (gid.equals(entry.getAsJsonObject().get("gid").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static List<JsonObject> first(List<JsonObject> list, int count) {
        return list.subList(0, Math.min(count, list.size()));
    }
}
