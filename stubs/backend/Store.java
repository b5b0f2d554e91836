// Part of the backend stand-in (see StubServer): the server's state, kept in memory and seeded from the
// data file backend/data.json on the class path.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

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

    public void recordUpload(String gid, String type, String url) {
        JsonObject upload = new JsonObject();
        upload.addProperty("gid", gid == null ? "" : gid);
        upload.addProperty("type", type == null ? "" : type);
        upload.addProperty("url", url);
        list("uploads").add(upload);
        MyEndpoints.applyUpload(this, gid, type, url);
    }
}
