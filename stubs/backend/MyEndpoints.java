// Part of the backend stand-in (see StubServer): the endpoints of the My tab, profile, sign-in days, album and video, computed from the Store.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MyEndpoints {
    public static void register(final StubServer server) {
        final Store store = server.store;
        server.add("/api/common/setGuideSign.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject guide = store.find("guides", "id", String.valueOf(p.get("gid")));
                if (guide == null) {
                    return StubServer.reply(0, "导游不存在", new HashMap<>());
                }
                if (signedToday(guide)) {
                    return StubServer.reply(0, "今天已签到", new HashMap<>());
                }
                guide.addProperty("signdate", LocalDate.now().toString());
                return StubServer.reply(1, "签到成功", new HashMap<>());
            }
        });
        server.add("/api/common/createGuideTag.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                String gid = String.valueOf(p.get("gid"));
                String name = p.get("tag");
                if (store.find("guides", "id", gid) == null) {
                    return StubServer.reply(0, "导游不存在", new HashMap<>());
                }
                if (name == null || name.trim().isEmpty()) {
                    return StubServer.reply(0, "请输入标签", new HashMap<>());
                }
                // A name the guide already has (its own, or everyone's: user_id "0") answers that tag.
                for (JsonElement element : store.list("tags")) {
                    JsonObject tag = element.getAsJsonObject();
                    String owner = tag.get("user_id").getAsString();
                    if ((gid.equals(owner) || "0".equals(owner)) && name.equals(tag.get("name").getAsString())) {
                        return StubServer.reply(1, "标签已存在", tag);
                    }
                }
                JsonObject tag = new JsonObject();
                tag.addProperty("id", store.nextId("tags"));
                tag.addProperty("status", "1");
                tag.addProperty("user_id", gid);
                tag.addProperty("name", name);
                store.list("tags").add(tag);
                return StubServer.reply(1, "添加成功", tag);
            }
        });
        server.add("/api/common/getMedias.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonArray rs = new JsonArray();
                for (JsonElement element : store.list("medias")) {
                    JsonObject media = element.getAsJsonObject();
                    if (media.get("gid").getAsString().equals(p.get("gid")) && media.get("type").getAsString().equals(p.get("type"))) {
                        rs.add(media);
                    }
                }
                return StubServer.reply(1, "", rs);
            }
        });
        server.add("/api/common/delMedia.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                JsonObject media = store.find("medias", "id", String.valueOf(p.get("mid")));
                if (media == null) {
                    return StubServer.reply(0, "图片不存在", new HashMap<>());
                }
                store.list("medias").remove(media);
                return StubServer.reply(1, "删除成功", new HashMap<>());
            }
        });
        server.add("/api/guide/delGuideVideo.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                String gid = String.valueOf(p.get("gid"));
                JsonObject guide = store.find("guides", "id", gid);
                if (guide == null || !removeVideos(store, gid)) {
                    return StubServer.reply(0, "视频不存在", new HashMap<>());
                }
                guide.addProperty("videopicturepath", "");
                return StubServer.reply(1, "删除成功", new HashMap<>());
            }
        });
        // OkUtiles.postfile: multipart gid, type and the picture (StubServer stores the file part and passes its URL).
        server.add("/api/common/uploadFile.do", new StubServer.Endpoint() {
            @Override
            public Object answer(Map<String, String> p) {
                if (store.find("guides", "id", String.valueOf(p.get("gid"))) == null || p.get("image") == null) {
                    return StubServer.reply(0, "上传失败", new HashMap<>());
                }
                store.recordUpload(p.get("gid"), p.get("type"), p.get("image"));
                Map<String, Object> rs = new HashMap<>();
                rs.put("path", p.get("image"));
                return StubServer.reply(1, "上传成功", rs);
            }
        });
    }

    /** "1" (cansign) when the guide has checked in today. */
    public static String cansign(JsonObject guide) {
        return signedToday(guide) ? "1" : "";
    }

    private static boolean signedToday(JsonObject guide) {
        return guide.has("signdate") && LocalDate.now().toString().equals(guide.get("signdate").getAsString());
    }

    /**
     * What an upload's category makes of the file: 3 the portrait, 7 the banner, 8 the video cover,
     * 1 a new album photo, 2 the guide's video (one per guide).
     */
    static void applyUpload(Store store, String gid, String category, String url) {
        synchronized (store) {
            JsonObject guide = store.find("guides", "id", String.valueOf(gid));
            if (guide == null) {
                return;
            }
            if ("3".equals(category)) {
                guide.addProperty("portrait", url);
            } else if ("7".equals(category)) {
                guide.addProperty("banner", url);
            } else if ("8".equals(category)) {
                guide.addProperty("videopicturepath", url);
            } else if ("1".equals(category) || "2".equals(category)) {
                if ("2".equals(category)) {
                    removeVideos(store, gid);
                }
                JsonObject media = new JsonObject();
                media.addProperty("id", store.nextId("medias"));
                media.addProperty("gid", gid);
                media.addProperty("type", category);
                media.addProperty("path", url);
                store.list("medias").add(media);
            }
        }
    }

    /** Removes the guide's video rows; false when there were none. */
    private static boolean removeVideos(Store store, String gid) {
        boolean removed = false;
        for (Iterator<JsonElement> it = store.list("medias").iterator(); it.hasNext(); ) {
            JsonObject media = it.next().getAsJsonObject();
            if (gid.equals(media.get("gid").getAsString()) && "2".equals(media.get("type").getAsString())) {
                it.remove();
                removed = true;
            }
        }
        return removed;
    }
}
