/*
 * Stand-in (test source root): the app's content server. It replaces the remote server that Tech_APIInterface
 * (base URL R.string.server_url) talks to, and the Firebase Realtime Database REST reads (R.string.firebase_database_url).
 * Plain JDK 17 (com.sun.net.httpserver) + Gson; it binds 127.0.0.1 only.
 *
 * Data: stubs/server/content.json (categories, videos, moreapp {data, update}, firebase {securitykey}). Media: made
 * with ffmpeg (on PATH) when absent (see MediaGenerator) in <project>/target/server-media (not committed).
 *
 * Start it by hand (from the project root; the Gson jar is the one the app build uses):
 *   GSON=~/.m2/repository/com/google/code/gson/gson/2.8.5/gson-2.8.5.jar
 *   javac -cp $GSON -d target/server-classes $(find stubs/server -name '*.java')
 *   java -cp target/server-classes:$GSON contentserver.ContentServer 8765
 * or, after `mvn -o test-compile`: java -cp target/test-classes:$GSON contentserver.ContentServer 8765
 * In tests: ContentServer server = ContentServer.start(8765);  (once per JVM; returns the running instance)
 *
 * HTTP API (GET only):
 *   api/category                         {"data":[{"id","name","icon"}]}
 *   api/moreapp                          {"data":[{"name","url","logo","description","rating"}],
 *                                         "update":{"message","status","url","version_code"}}
 *   api/videos?token&category_id&filter&page[&exclude]
 *                                        {"code":0,"data":{"count":pages,"data":[video...],"exclude":"ids"}}
 *                                        code 1 = token missing/empty, 2 = token is not md5hex(securitykey) (no data).
 *                                        filter 1 popular (is_view desc), 2 latest (created_at desc), 3 random
 *                                        without the ids in exclude (page is not used then), other = 1.
 *                                        Page size 5 (content.json page_size). exclude out = exclude in + ids sent.
 *   api/count?id&type                    type 1: is_view + 1, type 2: is_download + 1 -> {"code":0}
 *   firebase/<key>.json                  JSON value of <key> in content.json's "firebase" object (404 when absent)
 *   media/<file>                         the media files (Content-Length, video/mp4, image/png, image/jpeg)
 * Media names in content.json are plain file names; responses carry them as http://127.0.0.1:<port>/media/<file>.
 */
package contentserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ContentServer {

    public static final int DEFAULT_PORT = 8765;
    public static final String HOST = "127.0.0.1";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    /**
     * Running servers by port, shared by every class loader of the JVM (Robolectric loads test classes, and so this
     * class, once per sandbox): the map lives in the system class loader's copy of this class when there is one.
     */
    public static final class Registry {
        public static final Map<Integer, Object> SERVERS = new ConcurrentHashMap<>();
    }

    private final Object lock = new Object();
    private final File dataFile;
    private final File mediaDir;
    private final Random random = new Random();
    private final Map<String, AtomicInteger> requests = new ConcurrentHashMap<>();
    private JsonObject data;
    private HttpServer server;
    private ExecutorService executor;
    private int port;

    private ContentServer(File dataFile, File mediaDir) {
        this.dataFile = dataFile;
        this.mediaDir = mediaDir;
    }

    // ------------------------------------------------------------------ start / stop

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : DEFAULT_PORT;
        ContentServer server = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop, "contentserver-stop"));
        System.out.println("Content server stand-in listening on " + server.baseUrl()
                + " (data " + server.dataFile + ", media " + server.mediaDir + ")");
        System.out.println("security key: " + server.securityKey() + "  token: " + server.token());
    }

    /**
     * Starts the server on 127.0.0.1:port (0 = any free port), once per JVM: when this class already runs a server on
     * that port, that instance is returned. A server on that port started through another class loader (another
     * Robolectric sandbox) is stopped and replaced, so the caller gets an instance it can use (with fresh data).
     */
    public static ContentServer start(int port) throws IOException {
        Map<Integer, Object> registry = registry();
        synchronized (registry) {
            if (port != 0) {
                Object running = registry.get(port);
                if (running instanceof ContentServer && ((ContentServer) running).isRunning()) {
                    return (ContentServer) running;
                }
                if (running != null && !(running instanceof ContentServer)) {
                    stopForeign(running);
                    registry.remove(port);
                }
            }
            File dataFile = findDataFile();
            ContentServer server = new ContentServer(dataFile, findMediaDir(dataFile));
            server.load();
            server.bind(port);
            registry.put(server.port, server);
            return server;
        }
    }

    /** Stops the server and frees its port. */
    public void stop() {
        HttpServer current;
        synchronized (lock) {
            current = server;
            server = null;
        }
        if (current == null) {
            return;
        }
        current.stop(0);
        executor.shutdownNow();
        registry().remove(port, this);
    }

    public boolean isRunning() {
        synchronized (lock) {
            return server != null;
        }
    }

    @SuppressWarnings("unchecked")
    private static Map<Integer, Object> registry() {
        try {
            ClassLoader system = ClassLoader.getSystemClassLoader();
            if (ContentServer.class.getClassLoader() != system) {
                Class<?> shared = Class.forName(Registry.class.getName(), true, system);
                Field field = shared.getField("SERVERS");
                return (Map<Integer, Object>) field.get(null);
            }
        } catch (ReflectiveOperationException | LinkageError | RuntimeException e) {
            // this class is not on the system class path: this loader's registry is the only one
        }
        return Registry.SERVERS;
    }

    private static void stopForeign(Object other) {
        try {
            other.getClass().getMethod("stop").invoke(other);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot stop the content server of another class loader", e);
        }
    }

    private void bind(int wanted) throws IOException {
        HttpServer http;
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), wanted), 50);
        } catch (BindException e) {
            BindException failure = new BindException("port " + wanted + " on " + HOST
                    + " is in use (another content server process?): " + e.getMessage());
            failure.initCause(e);
            throw failure;
        }
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "contentserver-http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::handle);
        http.start();
        synchronized (lock) {
            server = http;
            port = http.getAddress().getPort();
        }
    }

    // ------------------------------------------------------------------ test API

    /** http://127.0.0.1:<port>/ (the app's R.string.server_url for the default port). */
    public String baseUrl() {
        return "http://" + HOST + ":" + port + "/";
    }

    /** The absolute URL the server hands out for a media file name. */
    public String mediaUrl(String fileName) {
        return absolute(fileName);
    }

    public File mediaDir() {
        return mediaDir;
    }

    /**
     * The live data (content.json as loaded, with the *_size fields filled in). Changes show in later responses,
     * e.g. data().getAsJsonObject("moreapp").getAsJsonObject("update").addProperty("status", 1), or
     * data().getAsJsonObject("firebase").addProperty("securitykey", "other"). Media names stay plain file names.
     */
    public JsonObject data() {
        synchronized (lock) {
            return data;
        }
    }

    /** The live video entry with that id. */
    public JsonObject video(int id) {
        synchronized (lock) {
            JsonObject video = findVideo(id);
            if (video == null) {
                throw new IllegalArgumentException("no video " + id);
            }
            return video;
        }
    }

    /** The current is_view of a video. */
    public int views(int id) {
        synchronized (lock) {
            return intOf(video(id), "is_view", 0);
        }
    }

    /** The current is_download of a video. */
    public int downloads(int id) {
        synchronized (lock) {
            return intOf(video(id), "is_download", 0);
        }
    }

    /** firebase.securitykey of the live data (null when absent). */
    public String securityKey() {
        synchronized (lock) {
            JsonElement key = firebaseValue("securitykey");
            return key != null && key.isJsonPrimitive() ? key.getAsString() : null;
        }
    }

    /** The token api/videos accepts: lowercase MD5 hex of the security key's UTF-8 bytes. */
    public String token() {
        String key = securityKey();
        return key == null ? null : md5(key);
    }

    /** How many requests reached a path, without the leading slash or query: "api/videos", "firebase/securitykey.json". */
    public int requests(String path) {
        AtomicInteger count = requests.get(normalize(path));
        return count == null ? 0 : count.get();
    }

    /** Reloads content.json (counts and changes are lost) and clears the request counts. */
    public void reset() throws IOException {
        load();
        requests.clear();
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format(Locale.ROOT, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    // ------------------------------------------------------------------ data

    private static File findDataFile() throws IOException {
        List<File> candidates = new ArrayList<>();
        File dir = new File("").getAbsoluteFile();
        for (int i = 0; dir != null && i < 4; i++, dir = dir.getParentFile()) {
            candidates.add(new File(dir, "stubs/server/content.json"));
        }
        try {
            // <project>/target/test-classes or <project>/target/server-classes
            File classes = new File(ContentServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            File project = classes.getParentFile() != null ? classes.getParentFile().getParentFile() : null;
            if (project != null) {
                candidates.add(new File(project, "stubs/server/content.json"));
            }
        } catch (URISyntaxException | RuntimeException e) {
            // no code source: the working-directory candidates remain
        }
        for (File candidate : candidates) {
            if (candidate.isFile()) {
                return candidate.getAbsoluteFile();
            }
        }
        throw new IOException("stubs/server/content.json not found (looked at " + candidates + ")");
    }

    private static File findMediaDir(File dataFile) {
        File server = dataFile.getParentFile();
        File stubs = server == null ? null : server.getParentFile();
        if (stubs != null && "stubs".equals(stubs.getName()) && stubs.getParentFile() != null) {
            return new File(stubs.getParentFile(), "target/server-media");
        }
        return new File("target/server-media").getAbsoluteFile();
    }

    private void load() throws IOException {
        JsonObject loaded;
        try (Reader reader = new InputStreamReader(new FileInputStream(dataFile), StandardCharsets.UTF_8)) {
            loaded = new JsonParser().parse(reader).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new IOException("cannot read " + dataFile + ": " + e.getMessage(), e);
        }
        new MediaGenerator(mediaDir).ensure(loaded);
        for (JsonElement element : arrayOf(loaded, "videos")) {
            if (element.isJsonObject()) {
                JsonObject video = element.getAsJsonObject();
                video.addProperty("black_screen_video_size", sizeOf(stringOf(video, "black_screen_video"), video, "black_screen_video_size"));
                video.addProperty("original_video_size", sizeOf(stringOf(video, "original_video"), video, "original_video_size"));
            }
        }
        synchronized (lock) {
            data = loaded;
        }
    }

    private int sizeOf(String name, JsonObject video, String field) {
        if (MediaGenerator.isLocalName(name)) {
            File file = new File(mediaDir, name);
            if (file.isFile()) {
                return (int) Math.min(Integer.MAX_VALUE, file.length());
            }
        }
        return intOf(video, field, 0);
    }

    private JsonObject findVideo(int id) {
        for (JsonElement element : arrayOf(data, "videos")) {
            if (element.isJsonObject() && intOf(element.getAsJsonObject(), "id", Integer.MIN_VALUE) == id) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    /** The value of key in the "firebase" object, or null when absent. */
    private JsonElement firebaseValue(String key) {
        JsonElement firebase = data.get("firebase");
        JsonElement node = firebase != null && firebase.isJsonObject() ? firebase.getAsJsonObject().get(key) : null;
        return node == null || node.isJsonNull() ? null : node;
    }

    // ------------------------------------------------------------------ HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = normalize(exchange.getRequestURI().getRawPath());
        try {
            requests.computeIfAbsent(path, key -> new AtomicInteger()).incrementAndGet();
            // Only GET is served. For firebase/ paths, this differs from the Firebase Realtime
            // Database REST API, which also accepts PUT, PATCH, POST and DELETE to write data;
            // here such writes get 405 and change nothing.
            if (!"GET".equalsIgnoreCase(exchange.getRequestMethod())) {
                sendJson(exchange, 405, error(405, "method not allowed"));
                return;
            }
            if (path.startsWith("media/")) {
                serveMedia(exchange, decode(path.substring("media/".length())));
                return;
            }
            if (path.startsWith("firebase/")) {
                serveFirebase(exchange, path);
                return;
            }
            Map<String, String> params = params(exchange.getRequestURI().getRawQuery());
            switch (path) {
                case "api/category":
                    sendJson(exchange, 200, categories());
                    break;
                case "api/moreapp":
                    sendJson(exchange, 200, moreApps());
                    break;
                case "api/videos":
                    sendJson(exchange, 200, videos(params));
                    break;
                case "api/count":
                    sendJson(exchange, 200, count(params));
                    break;
                case "":
                    sendText(exchange, 200, "content server stand-in: api/category, api/moreapp, api/videos, api/count,"
                            + " firebase/<key>.json, media/<file>\n");
                    break;
                default:
                    sendJson(exchange, 404, error(404, "not found"));
                    break;
            }
        } catch (RuntimeException e) {
            sendJson(exchange, 500, error(500, String.valueOf(e)));
        } finally {
            exchange.close();
        }
    }

    private JsonObject categories() {
        JsonArray list = new JsonArray();
        synchronized (lock) {
            for (JsonElement element : arrayOf(data, "categories")) {
                if (element.isJsonObject()) {
                    JsonObject category = element.getAsJsonObject().deepCopy();
                    rewrite(category, "icon");
                    list.add(category);
                }
            }
        }
        JsonObject result = new JsonObject();
        result.add("data", list);
        return result;
    }

    private JsonObject moreApps() {
        JsonObject moreapp;
        synchronized (lock) {
            JsonElement element = data.get("moreapp");
            moreapp = element != null && element.isJsonObject() ? element.getAsJsonObject().deepCopy() : new JsonObject();
        }
        for (JsonElement app : arrayOf(moreapp, "data")) {
            if (app.isJsonObject()) {
                rewrite(app.getAsJsonObject(), "logo");
            }
        }
        return moreapp;
    }

    private JsonObject videos(Map<String, String> params) {
        JsonObject result = new JsonObject();
        String token = params.get("token");
        if (token == null || token.trim().isEmpty()) {
            result.addProperty("code", 1);
            result.addProperty("message", "token missing");
            return result;
        }
        String expected = token();
        if (expected == null || !expected.equals(token.trim())) {
            result.addProperty("code", 2);
            result.addProperty("message", "invalid token");
            return result;
        }
        int categoryId = parseInt(params.get("category_id"), Integer.MIN_VALUE);
        int filter = parseInt(params.get("filter"), 1);
        int page = Math.max(1, parseInt(params.get("page"), 1));
        Set<Integer> excluded = new LinkedHashSet<>();
        String exclude = params.get("exclude");
        if (exclude != null) {
            for (String part : exclude.split(",")) {
                int id = parseInt(part.trim(), Integer.MIN_VALUE);
                if (id != Integer.MIN_VALUE) {
                    excluded.add(id);
                }
            }
        }

        List<JsonObject> chosen;
        int pages;
        synchronized (lock) {
            int pageSize = Math.max(1, intOf(data, "page_size", 5));
            List<JsonObject> all = new ArrayList<>();
            for (JsonElement element : arrayOf(data, "videos")) {
                if (element.isJsonObject() && intOf(element.getAsJsonObject(), "category_id", Integer.MIN_VALUE) == categoryId) {
                    all.add(element.getAsJsonObject());
                }
            }
            pages = (all.size() + pageSize - 1) / pageSize;
            if (filter == 3) {
                List<JsonObject> remaining = new ArrayList<>();
                for (JsonObject video : all) {
                    if (!excluded.contains(intOf(video, "id", Integer.MIN_VALUE))) {
                        remaining.add(video);
                    }
                }
                Collections.shuffle(remaining, random);
                chosen = new ArrayList<>(remaining.subList(0, Math.min(pageSize, remaining.size())));
            } else {
                Comparator<JsonObject> byId = Comparator.comparingInt(video -> intOf(video, "id", 0));
                Comparator<JsonObject> order;
                if (filter == 2) {
                    order = Comparator.comparing((JsonObject video) -> sortableDate(stringOf(video, "created_at")))
                            .reversed().thenComparing(byId.reversed());
                } else {
                    order = Comparator.comparingInt((JsonObject video) -> intOf(video, "is_view", 0))
                            .reversed().thenComparing(byId);
                }
                List<JsonObject> sorted = new ArrayList<>(all);
                sorted.sort(order);
                int from = (int) Math.min((long) (page - 1) * pageSize, sorted.size());
                chosen = new ArrayList<>(sorted.subList(from, Math.min(from + pageSize, sorted.size())));
            }
            for (int i = 0; i < chosen.size(); i++) {
                chosen.set(i, chosen.get(i).deepCopy());
            }
        }

        JsonArray list = new JsonArray();
        List<String> sent = new ArrayList<>();
        for (Integer id : excluded) {
            sent.add(String.valueOf(id));
        }
        for (JsonObject video : chosen) {
            rewrite(video, "black_screen_video");
            rewrite(video, "original_video");
            rewrite(video, "thumbnail");
            rewrite(video, "overlay_image");
            list.add(video);
            sent.add(String.valueOf(intOf(video, "id", 0)));
        }
        JsonObject body = new JsonObject();
        body.addProperty("count", pages);
        body.add("data", list);
        body.addProperty("exclude", String.join(",", sent));
        result.addProperty("code", 0);
        result.add("data", body);
        return result;
    }

    /** "yyyy-MM-dd HH:mm:ss" sorts as text; anything else sorts as oldest. */
    private static String sortableDate(String value) {
        return value != null && value.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}") ? value : "";
    }

    private JsonObject count(Map<String, String> params) {
        JsonObject result = new JsonObject();
        int id = parseInt(params.get("id"), Integer.MIN_VALUE);
        int type = parseInt(params.get("type"), 0);
        String field = type == 1 ? "is_view" : type == 2 ? "is_download" : null;
        synchronized (lock) {
            JsonObject video = findVideo(id);
            if (video == null || field == null) {
                result.addProperty("code", 1);
                result.addProperty("message", video == null ? "no such video" : "type must be 1 (view) or 2 (download)");
                return result;
            }
            video.addProperty(field, intOf(video, field, 0) + 1);
        }
        result.addProperty("code", 0);
        return result;
    }

    private void serveFirebase(HttpExchange exchange, String path) throws IOException {
        String key = path.substring("firebase/".length());
        JsonElement value = null;
        if (key.endsWith(".json")) {
            synchronized (lock) {
                // The key is looked up as a single name in the "firebase" object, and any query
                // string is ignored. A nested path such as firebase/a/b.json is not walked into
                // child objects as the Firebase REST API would walk it; it gives 404 unless the
                // object holds the literal key "a/b".
                value = firebaseValue(decode(key.substring(0, key.length() - ".json".length())));
                value = value == null ? null : value.deepCopy();
            }
        }
        // An absent key answers 404 with the body null. The Firebase REST API answers a read of an
        // empty path with 200 and the body null. So, through the DatabaseReference stub's fetch,
        // an absent key reaches the app as onCancelled rather than as onDataChange with a null
        // value.
        if (value == null) {
            sendRaw(exchange, 404, "null", "application/json; charset=utf-8");
        } else {
            sendRaw(exchange, 200, GSON.toJson(value), "application/json; charset=utf-8");
        }
    }

    private void serveMedia(HttpExchange exchange, String name) throws IOException {
        File file = MediaGenerator.isLocalName(name) ? new File(mediaDir, name) : null;
        if (file == null || !file.isFile() || name.startsWith(".")) {
            sendJson(exchange, 404, error(404, "no media " + name));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(name));
        long length = file.length();
        exchange.sendResponseHeaders(200, length == 0 ? -1 : length);
        try (InputStream in = new FileInputStream(file); OutputStream out = exchange.getResponseBody()) {
            byte[] buffer = new byte[64 * 1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
    }

    private static String contentType(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        if (lower.endsWith(".mp4")) {
            return "video/mp4";
        } else if (lower.endsWith(".png")) {
            return "image/png";
        } else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (lower.endsWith(".json")) {
            return "application/json; charset=utf-8";
        }
        return "application/octet-stream";
    }

    // ------------------------------------------------------------------ helpers

    private void rewrite(JsonObject object, String key) {
        JsonElement element = object.get(key);
        if (element != null && element.isJsonPrimitive()) {
            object.addProperty(key, absolute(element.getAsString()));
        }
    }

    private String absolute(String name) {
        if (name == null || name.isEmpty() || name.startsWith("http://") || name.startsWith("https://")) {
            return name;
        }
        try {
            return baseUrl() + "media/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String normalize(String rawPath) {
        String path = rawPath == null ? "" : rawPath.replaceAll("/{2,}", "/");
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        int query = path.indexOf('?');
        return query >= 0 ? path.substring(0, query) : path;
    }

    private static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        if (query == null || query.isEmpty()) {
            return params;
        }
        for (String pair : query.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = decode(equals >= 0 ? pair.substring(0, equals) : pair);
            String value = equals >= 0 ? decode(pair.substring(equals + 1)) : "";
            params.put(key, value);
        }
        return params;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", code);
        error.addProperty("message", message);
        return error;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement body) throws IOException {
        sendRaw(exchange, status, GSON.toJson(body), "application/json; charset=utf-8");
    }

    private static void sendText(HttpExchange exchange, int status, String body) throws IOException {
        sendRaw(exchange, status, body, "text/plain; charset=utf-8");
    }

    private static void sendRaw(HttpExchange exchange, int status, String body, String contentType) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static JsonArray arrayOf(JsonObject object, String key) {
        JsonElement element = object == null ? null : object.get(key);
        return element != null && element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
    }

    static String stringOf(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element != null && element.isJsonPrimitive() ? element.getAsString() : null;
    }

    private static int intOf(JsonObject object, String key, int fallback) {
        JsonElement element = object == null ? null : object.get(key);
        if (element == null || !element.isJsonPrimitive()) {
            return fallback;
        }
        try {
            return element.getAsInt();
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static int parseInt(String text, int fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
