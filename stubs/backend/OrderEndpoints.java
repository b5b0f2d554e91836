// Part of the backend stand-in (see StubServer): the endpoints of orders and the work-day calendar, computed from the Store.
// An order belongs to a guide (gid) and a tourist (uid), or to a travel agency when uid is empty.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class OrderEndpoints {
    static final int PAGE_SIZE = 10;
    /** The steps the order detail screen offers: paid → accepted → started → finished. */
    private static final Map<String, String> NEXT = new HashMap<>();
    /** Orders in these statuses keep their guide in service on each of their days. */
    private static final List<String> IN_SERVICE = Arrays.asList("2", "3", "4", "5");

    static {
        NEXT.put("2", "3");
        NEXT.put("3", "4");
        NEXT.put("4", "7");
    }

    public static void register(final StubServer server) {
        final Store store = server.store;
        server.add("/api/guide/listGuideOrder.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                if (GuideEndpoints.signedIn(store, p.get("gid"), p.get("token")) == null) {
                    return StubServer.reply(0, "登录已失效，请重新登录", null);
                }
                List<JsonObject> orders = guideOrders(store, p.get("gid"), p.get("statustype"));
                List<JsonObject> rs = new ArrayList<>();
                for (JsonObject order : Store.page(orders, p.get("page"), PAGE_SIZE)) {
                    rs.add(rsOrder(store, order));
                }
                return StubServer.reply(1, "", rs);
            }
        });
        server.add("/api/guide/getGuideOrder.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject order = store.find("orders", "id", String.valueOf(p.get("id")));
                if (order == null) {
                    return StubServer.reply(0, "订单不存在", null);
                }
                return StubServer.reply(1, "", rsOrder(store, order));
            }
        });
        server.add("/api/guide/editOrderStatus.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject order = store.find("orders", "id", String.valueOf(p.get("id")));
                if (order == null) {
                    return StubServer.reply(0, "订单不存在", null);
                }
                if (GuideEndpoints.signedIn(store, order.get("gid").getAsString(), p.get("token")) == null) {
                    return StubServer.reply(0, "无权修改该订单", null);
                }
                String status = order.get("status").getAsString();
                if (!String.valueOf(p.get("status")).equals(NEXT.get(status))) {
                    return StubServer.reply(0, "订单状态不能这样修改", null);
                }
                // Starting and finishing take the tourist's start and end codes, which only the server holds.
                String code = "4".equals(p.get("status")) ? "startCode" : "endCode";
                if (!"3".equals(p.get("status")) && !order.get(code).getAsString().equals(p.get("code"))) {
                    return StubServer.reply(2, "4".equals(p.get("status")) ? "输入的开始确认码有误" : "输入的结束确认码有误", null);
                }
                order.addProperty("status", p.get("status"));
                return StubServer.reply(1, "修改成功", rsOrder(store, order));
            }
        });
        server.add("/api/guide/getGuideWorkTimes.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                String gid = String.valueOf(p.get("gid"));
                if (store.find("guides", "id", gid) == null) {
                    return StubServer.reply(0, "导游不存在", null);
                }
                // date → work day, sorted by date; a day an order in service covers carries that order.
                TreeMap<String, JsonObject> days = new TreeMap<>();
                for (JsonElement element : store.list("workdays")) {
                    JsonObject stored = element.getAsJsonObject();
                    if (gid.equals(stored.get("gid").getAsString())) {
                        days.put(stored.get("worktime").getAsString(), workDay(stored.get("id").getAsString(), gid, stored.get("worktime").getAsString()));
                    }
                }
                for (JsonObject order : guideOrders(store, gid, null)) {
                    if (!IN_SERVICE.contains(order.get("status").getAsString())) {
                        continue;
                    }
                    for (String date : datesBetween(order.get("fromdate").getAsString(), order.get("todate").getAsString())) {
                        JsonObject day = days.get(date);
                        if (day == null) {
                            day = workDay("", gid, date);
                            days.put(date, day);
                        }
                        day.addProperty("order_id", order.get("id").getAsString());
                        day.addProperty("status", "2");
                    }
                }
                return StubServer.reply(1, "", new ArrayList<>(days.values()));
            }
        });
        server.add("/api/guide/setGuideWorkTime.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                String gid = String.valueOf(p.get("gid"));
                if (store.find("guides", "id", gid) == null) {
                    return StubServer.reply(0, "导游不存在", null);
                }
                List<String> dates = new ArrayList<>();
                try {
                    for (String text : new Gson().fromJson(p.get("worktime"), String[].class)) {
                        String[] parts = text.split("-");
                        String date = String.format("%04d-%02d-%02d", Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
                        if (!dates.contains(date)) {
                            dates.add(date);
                        }
                    }
                } catch (RuntimeException e) {
                    return StubServer.reply(0, "工作日格式有误", null);
                }
                // The app sends the guide's whole set of work days: it replaces the stored one.
                JsonArray workdays = store.list("workdays");
                for (int i = workdays.size() - 1; i >= 0; i--) {
                    JsonObject stored = workdays.get(i).getAsJsonObject();
                    if (gid.equals(stored.get("gid").getAsString()) && !dates.remove(stored.get("worktime").getAsString())) {
                        workdays.remove(i);
                    }
                }
                for (String date : dates) {
                    JsonObject stored = new JsonObject();
                    stored.addProperty("id", store.nextId("workdays"));
                    stored.addProperty("gid", gid);
                    stored.addProperty("worktime", date);
                    workdays.add(stored);
                }
                return StubServer.reply(1, "设置成功", null);
            }
        });
    }

    /**
     * The guide's orders, newest first; statustype picks a tab of the order list: 2 paid, 4 confirmed (3 or 4),
     * 6 cancelled; absent for all.
     */
    public static List<JsonObject> guideOrders(Store store, String gid, String statustype) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : Store.newestFirst(store.list("orders"))) {
            String status = order.get("status").getAsString();
            boolean shown = statustype == null || statustype.equals(status) || ("4".equals(statustype) && "3".equals(status));
            if (String.valueOf(gid).equals(order.get("gid").getAsString()) && shown) {
                orders.add(order);
            }
        }
        return orders;
    }

    /** The order as the app reads it: with its tourist (user, empty for an agency's order) and its guide, without the tourist's codes. */
    public static JsonObject rsOrder(Store store, JsonObject order) {
        JsonObject rs = order.deepCopy();
        rs.remove("startCode");
        rs.remove("endCode");
        JsonObject tourist = store.find("tourists", "id", order.get("uid").getAsString());
        JsonObject user = new JsonObject();
        for (String field : new String[]{"id", "name", "portrait", "mobile", "token"}) {
            user.addProperty(field, tourist == null || "".equals(order.get("uid").getAsString()) ? "" : tourist.get(field).getAsString());
        }
        rs.add("user", user);
        JsonObject guide = store.find("guides", "id", order.get("gid").getAsString());
        JsonObject rsGuide = new JsonObject();
        for (String field : new String[]{"id", "name", "portrait", "token"}) {
            rsGuide.addProperty(field, guide.get(field).getAsString());
        }
        rs.add("guide", rsGuide);
        return rs;
    }

    private static JsonObject workDay(String id, String gid, String date) {
        JsonObject day = new JsonObject();
        day.addProperty("id", id);
        day.addProperty("gid", gid);
        day.addProperty("order_id", "");
        day.addProperty("worktime", date);
        day.addProperty("worktimes", "");
        day.addProperty("status", "1");
        return day;
    }

    /** Every "yyyy-MM-dd" date from from to to, both included. */
    private static List<String> datesBetween(String from, String to) {
        List<String> dates = new ArrayList<>();
        Calendar day = Calendar.getInstance();
        day.clear();
        day.set(Integer.parseInt(from.substring(0, 4)), Integer.parseInt(from.substring(5, 7)) - 1, Integer.parseInt(from.substring(8, 10)));
        String date = from.substring(0, 10);
        while (date.compareTo(to.substring(0, 10)) <= 0) {
            dates.add(date);
            day.add(Calendar.DAY_OF_MONTH, 1);
            date = String.format("%04d-%02d-%02d", day.get(Calendar.YEAR), day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH));
        }
        return dates;
    }
}
