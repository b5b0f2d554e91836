// Part of the backend stand-in (see StubServer): the endpoints of trips and their three editing steps, computed from the Store.
// A trip ("trips") belongs to a guide (gid); status "0" offline, "1" published, "3" unfinished; complete = steps saved (1..3).
// Its days are rows of "tripSchedules" (tid, num, content = the JSON text of one day the app sends, description);
// the tags offered are those of "tags" whose user_id is "0" (everyone's) or the guide's id.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TripEndpoints {
    public static void register(final StubServer server) {
        final Store store = server.store;
        server.add("/api/guide/tripList.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                String gid = p.get("gid");
                if (store.find("guides", "id", String.valueOf(gid)) == null) {
                    return StubServer.reply(0, "导游不存在", null);
                }
                JsonArray rs = new JsonArray();
                for (JsonElement element : store.list("trips")) {
                    if (gid.equals(element.getAsJsonObject().get("gid").getAsString())) {
                        rs.add(rsTrip(element.getAsJsonObject()));
                    }
                }
                return StubServer.reply(1, "", rs);
            }
        });
        server.add("/api/guide/tripDetail.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject trip = ownTrip(store, p.get("gid"), p.get("tid"));
                if (trip == null) {
                    return StubServer.reply(0, "行程不存在", null);
                }
                return StubServer.reply(1, "", detail(store, trip));
            }
        });
        server.add("/api/guide/altTripStatus.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject trip = ownTrip(store, p.get("gid"), p.get("id"));
                String status = p.get("status");
                if (trip == null) {
                    return StubServer.reply(0, "行程不存在", null);
                }
                if (!"0".equals(status) && !"1".equals(status)) {
                    return StubServer.reply(0, "状态错误", null);
                }
                if ("1".equals(status) && trip.get("complete").getAsInt() < 3) {
                    return StubServer.reply(0, "行程尚未完成", null);
                }
                trip.addProperty("status", status);
                return StubServer.reply(1, "1".equals(status) ? "上架成功" : "下架成功", null);
            }
        });
        // Step 1: title and cover; without tid a new, unfinished trip is made.
        server.add("/api/guide/editTripFirst.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                String gid = p.get("gid");
                String title = p.get("title");
                String picUrl = p.get("picUrl");
                if (store.find("guides", "id", String.valueOf(gid)) == null) {
                    return StubServer.reply(0, "导游不存在", null);
                }
                if (title == null || title.trim().isEmpty() || picUrl == null || picUrl.isEmpty()) {
                    return StubServer.reply(0, "请填写标题并上传封面", null);
                }
                JsonObject trip;
                if (p.get("tid") == null) {
                    trip = new JsonObject();
                    trip.addProperty("id", store.nextId("trips"));
                    trip.addProperty("gid", gid);
                    trip.addProperty("status", "3");
                    trip.addProperty("complete", 1);
                    trip.addProperty("price", "");
                    trip.addProperty("price_include", "");
                    trip.addProperty("tag", "");
                    trip.addProperty("count_day", "0");
                    trip.addProperty("description", "");
                    store.list("trips").add(trip);
                } else {
                    trip = ownTrip(store, gid, p.get("tid"));
                    if (trip == null) {
                        return StubServer.reply(0, "行程不存在", null);
                    }
                }
                trip.addProperty("title", title.trim());
                trip.addProperty("pic_url", picUrl);
                return StubServer.reply(1, "保存成功", rsTrip(trip));
            }
        });
        // Step 2: content is a JSON array with one object per day; the days replace the trip's days.
        server.add("/api/guide/editTripSecond.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject trip = ownTrip(store, p.get("gid"), p.get("tid"));
                if (trip == null) {
                    return StubServer.reply(0, "行程不存在", null);
                }
                JsonArray days;
                try {
                    days = JsonParser.parseString(String.valueOf(p.get("content"))).getAsJsonArray();
                } catch (RuntimeException e) {
                    return StubServer.reply(0, "行程内容有误", null);
                }
                if (days.size() == 0) {
                    return StubServer.reply(0, "请添加行程信息", null);
                }
                String tid = trip.get("id").getAsString();
                Iterator<JsonElement> old = store.list("tripSchedules").iterator();
                while (old.hasNext()) {
                    if (tid.equals(old.next().getAsJsonObject().get("tid").getAsString())) {
                        old.remove();
                    }
                }
                for (int i = 0; i < days.size(); i++) {
                    JsonObject day = days.get(i).getAsJsonObject();
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Integer.parseInt(store.nextId("tripSchedules")));
                    row.addProperty("tid", tid);
                    row.addProperty("num", day.has("num") ? day.get("num").getAsInt() : i + 1);
                    row.addProperty("content", day.toString());
                    if (day.has("description")) {
                        row.addProperty("description", day.get("description").getAsString());
                    }
                    store.list("tripSchedules").add(row);
                }
                trip.addProperty("count_day", String.valueOf(days.size()));
                trip.addProperty("complete", Math.max(trip.get("complete").getAsInt(), 2));
                return StubServer.reply(1, "保存成功", detail(store, trip));
            }
        });
        // Step 3: prices and tags; publishes the trip.
        server.add("/api/guide/editTripThird.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject trip = ownTrip(store, p.get("gid"), p.get("tid"));
                if (trip == null) {
                    return StubServer.reply(0, "行程不存在", null);
                }
                if (trip.get("complete").getAsInt() < 2) {
                    return StubServer.reply(0, "请先完成行程安排", null);
                }
                String price = p.get("price");
                String priceInclude = p.get("priceInclude");
                if (price == null || price.isEmpty() || priceInclude == null || priceInclude.isEmpty()) {
                    return StubServer.reply(0, "请填写价格", null);
                }
                trip.addProperty("price", price);
                trip.addProperty("price_include", priceInclude);
                if (p.containsKey("tag")) {
                    trip.addProperty("tag", p.get("tag"));
                }
                if (p.containsKey("remark")) {
                    trip.addProperty("remark", p.get("remark"));
                } else {
                    trip.remove("remark");
                }
                trip.addProperty("complete", 3);
                trip.addProperty("status", "1");
                return StubServer.reply(1, "发布成功", null);
            }
        });
    }

    /** The trip with this id when it belongs to the guide, or null. */
    private static JsonObject ownTrip(Store store, String gid, String tid) {
        JsonObject trip = store.find("trips", "id", String.valueOf(tid));
        if (trip == null || !trip.get("gid").getAsString().equals(gid)) {
            return null;
        }
        return trip;
    }

    private static JsonObject rsTrip(JsonObject trip) {
        JsonObject copy = trip.deepCopy();
        copy.remove("gid");
        return copy;
    }

    /** {trip, schedule: its days by num, tags: the tags the guide may choose}. */
    private static JsonObject detail(Store store, JsonObject trip) {
        String tid = trip.get("id").getAsString();
        String gid = trip.get("gid").getAsString();
        List<JsonObject> days = new ArrayList<>();
        for (JsonElement element : store.list("tripSchedules")) {
            if (tid.equals(element.getAsJsonObject().get("tid").getAsString())) {
                JsonObject day = element.getAsJsonObject().deepCopy();
                day.remove("tid");
                days.add(day);
            }
        }
        Collections.sort(days, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return a.get("num").getAsInt() - b.get("num").getAsInt();
            }
        });
        JsonArray schedule = new JsonArray();
        for (JsonObject day : days) {
            schedule.add(day);
        }
        JsonArray tags = new JsonArray();
        for (JsonElement element : store.list("tags")) {
            String owner = element.getAsJsonObject().get("user_id").getAsString();
            if ("0".equals(owner) || gid.equals(owner)) {
                tags.add(element);
            }
        }
        JsonObject rs = new JsonObject();
        rs.add("trip", rsTrip(trip));
        rs.add("schedule", schedule);
        rs.add("tags", tags);
        return rs;
    }
}
