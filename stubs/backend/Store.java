// Part of the backend stand-in (see StubServer): the server's state, kept in memory and seeded from the
// data file backend/data.json on the class path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Store {
    public final JsonObject data;

    public Store() {
        data = JsonParser.parseReader(new InputStreamReader(
                Store.class.getResourceAsStream("/backend/data.json"), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    public JsonArray list(String name) {
        if (!data.has(name)) {
            data.add(name, new JsonArray());
        }
        return data.getAsJsonArray(name);
    }

    /** The first object of the list whose field has the value, or null. */
    public JsonObject find(String list, String field, String value) {
        for (JsonElement element : list(list)) {
            JsonObject object = element.getAsJsonObject();
            if (object.has(field) && object.get(field).getAsString().equals(value)) {
                return object;
            }
        }
        return null;
    }

    /** One more than the largest numeric id in the list. */
    public String nextId(String list) {
        long max = 0;
        for (JsonElement element : list(list)) {
            max = Math.max(max, element.getAsJsonObject().get("id").getAsLong());
        }
        return String.valueOf(max + 1);
    }

    /** The list's objects, newest (by cdate) first. */
    public static List<JsonObject> newestFirst(JsonArray list) {
        List<JsonObject> sorted = new ArrayList<>();
        for (JsonElement element : list) {
            sorted.add(element.getAsJsonObject());
        }
        Collections.sort(sorted, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return b.get("cdate").getAsString().compareTo(a.get("cdate").getAsString());
            }
        });
        return sorted;
    }

    /** Page n (from 0) of pageSize items; a bad or negative page is page 0. */
    public static <T> List<T> page(List<T> list, String page, int pageSize) {
        int from = Math.min(Math.max(0, GuideEndpoints.parseInt(page)) * pageSize, list.size());
        return list.subList(from, Math.min(from + pageSize, list.size()));
    }

    public void recordUpload(String gid, String type, String url) {
        JsonObject upload = new JsonObject();
        upload.addProperty("gid", gid == null ? "" : gid);
        upload.addProperty("type", type == null ? "" : type);
        upload.addProperty("url", url);
        list("uploads").add(upload);
        MyEndpoints.applyUpload(this, gid, type, url);
    }
}
