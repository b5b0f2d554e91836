// Stand-in for the app's backend server (the *.example hosts the app names are one server): a small HTTP
// server on this machine that answers the app's endpoints in its form (form-encoded parameters, JSON
// {code, msg, rs}) from state kept in memory, seeded from backend/data.json. Also stands in for the OSS
// bucket: a PUT stores the file and answers the upload callback with {"ossurl": ...}; a GET serves it back.
// Start: java backend.StubServer [port], then point the app at it with -Dguider.server=http://127.0.0.1:port
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {
    /** One endpoint: the request's parameters in, the reply object (turned into JSON) out. */
    public interface Endpoint {
        Object answer(Map<String, String> params);
    }

    public final Store store = new Store();
    /** Billing: sendRedPackage.do answers unpaid unless test code sets this; nothing else does. */
    public boolean paid;
    private final HttpServer server;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final Gson gson = new Gson();

    public StubServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        GuideEndpoints.register(this);
        HomeEndpoints.register(this);
        OrderEndpoints.register(this);
        TripEndpoints.register(this);
        CircleEndpoints.register(this);
        MyEndpoints.register(this);
    }

    /** Starts a server on a free port of this machine. */
    public static StubServer start() throws IOException {
        StubServer stub = new StubServer(0);
        stub.server.start();
        return stub;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void add(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        if ("PUT".equals(exchange.getRequestMethod())) {
            files.put(path, body);
            Map<String, String> vars = new HashMap<>();
            String callback = exchange.getRequestHeaders().getFirst("x-oss-callback");
            if (callback != null && !callback.isEmpty()) {
                JsonObject json = gson.fromJson(new String(Base64.getDecoder().decode(callback), StandardCharsets.UTF_8), JsonObject.class);
                // Only ${object} is filled into callbackBody here, and no request is ever sent to
                // the callback's callbackUrl; OSS itself also fills in its other system variables,
                // such as ${bucket}, ${size} and ${etag}, posts the resulting body to callbackUrl,
                // and answers the PUT with that server's reply.
                vars = parse(json.get("callbackBody").getAsString().replace("${object}", path.substring(1)));
            }
            Map<String, Object> reply = new HashMap<>();
            reply.put("ossurl", url() + path);
            store.recordUpload(vars.get("gid"), vars.get("type"), url() + path);
            sendJson(exchange, reply);
            return;
        }
        Endpoint endpoint = endpoints.get(path);
        if (endpoint == null) {
            byte[] file = files.get(path);
            if (file != null && "GET".equals(exchange.getRequestMethod())) {
                // The content type is guessed from the path alone, video/mp4 for .mp4 and
                // image/jpeg for anything else, whereas OSS serves an object back with the
                // Content-Type stored when it was uploaded.
                send(exchange, 200, path.endsWith(".mp4") ? "video/mp4" : "image/jpeg", file);
            } else {
                send(exchange, 404, "text/plain", ("no such endpoint: " + path).getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type == null || type.startsWith("application/x-www-form-urlencoded")) {
            params.putAll(parse(new String(body, StandardCharsets.UTF_8)));
        } else if (type.startsWith("multipart/form-data")) {
            params.putAll(multipart(body, type.substring(type.indexOf("boundary=") + 9)));
        }
        Object reply;
        synchronized (store) {
            reply = endpoint.answer(params);
        }
        sendJson(exchange, reply);
    }

    /** The fields of a multipart form; a file part is stored like an upload and passed on as its URL. */
    private Map<String, String> multipart(byte[] body, String boundary) {
        Map<String, String> params = new HashMap<>();
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split("--" + Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(end < 0 ? "" : part.substring(0, end));
            if (!name.find()) {
                continue;
            }
            byte[] value = part.substring(end + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            if (name.group(3) == null) {
                params.put(name.group(1), new String(value, StandardCharsets.UTF_8));
            } else {
                String path = "/files/" + UUID.randomUUID() + "-" + name.group(3);
                files.put(path, value);
                params.put(name.group(1), url() + path);
            }
        }
        return params;
    }

    private void sendJson(HttpExchange exchange, Object reply) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static Map<String, String> parse(String text) {
        Map<String, String> params = new HashMap<>();
        if (text == null || text.isEmpty()) {
            return params;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    /** Reply {code, msg, rs}. */
    public static Map<String, Object> reply(int code, String msg, Object rs) {
        Map<String, Object> reply = new HashMap<>();
        reply.put("code", code);
        reply.put("msg", msg);
        reply.put("rs", rs);
        return reply;
    }

    public static void main(String[] args) throws Exception {
        StubServer stub = new StubServer(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
        stub.server.start();
        System.out.println("stub backend at " + stub.url());
    }
}
