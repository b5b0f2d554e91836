package com.soltevo.findtour.guider.guider.utils;

import android.util.Base64;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Every request to the backend goes through here. When the system property "guider.server" is set
 * (e.g. http://127.0.0.1:8123), each request is sent to that base instead of the host in its URL.
 */
public class OkUtiles {
    public static String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
    private static final String PRO_URL = "https://api.guideapp.example/api/common/getpro.do";
    private static final String FILE_URL = "https://api.guideapp.example/api/common/uploadFile.do";
    private static final String OSS_BUCKET = "findtour";
    private static final String OSS_URL = "https://findtour.oss.example/";
    private static final String OSS_CALLBACK_URL = "https://api.guideapp.example/api/common/ossCallback.do";

    private static String serverUrl(String url) {
        String server = System.getProperty("guider.server");
        HttpUrl httpUrl = HttpUrl.parse(url);
        if (server == null || server.isEmpty() || httpUrl == null) {
            return url;
        }
        String query = httpUrl.encodedQuery();
        return server.replaceAll("/+$", "") + httpUrl.encodedPath() + (query == null ? "" : "?" + query);
    }

    /** Posts the parameters as a form; null keys and values are left out. */
    public static void stringcallbackutils(String url, Map params, StringCallback callback) {
        FormBody.Builder form = new FormBody.Builder();
        if (params != null) {
            for (Object o : params.entrySet()) {
                Map.Entry entry = (Map.Entry) o;
                if (entry.getKey() != null && entry.getValue() != null) {
                    form.add(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            }
        }
        Request request = new Request.Builder().url(serverUrl(url)).post(form.build()).build();
        OkHttpUtils.getInstance().execute(request, callback);
    }

    /** The guide profile's option data: years of experience and the provinces with their cities. */
    public static void getpro(StringCallback callback) {
        stringcallbackutils(PRO_URL, null, callback);
    }

    /** Posts a file under fileKey, with key=value and the file's type (3 avatar, 7 banner). */
    public static void postfile(String key, String value, String type, String fileKey, File file, StringCallback callback) {
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart(key, value == null ? "" : value)
                .addFormDataPart("type", type)
                .addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
        Request request = new Request.Builder().url(serverUrl(FILE_URL)).post(body.build()).build();
        OkHttpUtils.getInstance().execute(request, callback);
    }

    /**
     * Puts the file into the OSS bucket. The upload callback tells the server the guide (gid) and the category
     * (1 album photo, 2 video, 3 avatar, 4 certificate, 7 banner, 8 video cover, -1 trip picture); its answer,
     * JSON with "ossurl", comes back as the result's server callback body. kind 1 is a picture, 2 a video.
     * The callback runs on the main thread.
     */
    public static void uploadoss(File file, String gid, int category, int kind,
                                 final OSSCompletedCallback<PutObjectRequest, PutObjectResult> callback) {
        String objectKey = "guider/" + category + "/" + System.currentTimeMillis() + (kind == 2 ? ".mp4" : ".jpg");
        final PutObjectRequest putRequest = new PutObjectRequest(OSS_BUCKET, objectKey, file.getPath());
        String ossCallback;
        try {
            JSONObject json = new JSONObject();
            json.put("callbackUrl", OSS_CALLBACK_URL);
            json.put("callbackBody", "object=${object}&gid=" + (gid == null ? "" : gid) + "&type=" + category);
            ossCallback = Base64.encodeToString(json.toString().getBytes("UTF-8"), Base64.NO_WRAP);
        } catch (Exception e) {
            ossCallback = "";
        }
        Request request = new Request.Builder().url(serverUrl(OSS_URL + objectKey))
                .header("x-oss-callback", ossCallback)
                .put(RequestBody.create(MediaType.parse(kind == 2 ? "video/mp4" : "image/jpeg"), file)).build();
        OkHttpUtils.getInstance().execute(request, new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                callback.onFailure(putRequest, new ClientException(e.getMessage(), e), null);
            }

            @Override
            public void onResponse(String body, int id) {
                PutObjectResult result = new PutObjectResult();
                result.setStatusCode(200);
                result.setServerCallbackReturnBody(body);
                callback.onSuccess(putRequest, result);
            }
        });
    }

    /** The lower-case hex MD5 of key followed by timestamp. */
    public static String MD5(String key, String timestamp) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((key + timestamp).getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }
}
