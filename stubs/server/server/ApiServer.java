// Part of the local stand-in for the app's API server (not the real server).
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * HTTP front: every POST /<path> goes to the handler registered for <path> and is answered with
 * HTTP 200 and the envelope {"code","message","data"}; GET serves files put in with storeFile and
 * the pages registered with page() (query parameters are ignored). Handlers run one at a time
 * while holding the Store's lock.
 */
public final class ApiServer {

    /** Code of a successful reply. */
    public static final int OK = 0;
    /** Code the app treats as "not logged in / session expired". */
    public static final int NOT_LOGGED_IN = -3;
    public static final int UNKNOWN_PATH = 404;
    public static final int BAD_REQUEST = 400;
    public static final int SERVER_ERROR = 500;

    /** One API path: takes the call, returns the reply's data (null means {}). */
    @FunctionalInterface
    public interface Handler {
        Object handle(Call call);
    }

    /** Thrown by a handler for an error reply; data may carry an object the app reads on failure. */
    public static final class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final int code;
        public final Object data;

        public Fail(int code, String message) {
            this(code, message, null);
        }

        public Fail(int code, String message, Object data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    /** A GET page: gets the path after the registered one ("12" for "post/" + "12"); null = 404. */
    @FunctionalInterface
    public interface PageHandler {
        Store.StoredFile get(String rest);
    }

    static final String FILES_PREFIX = "files/";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Store store = new Store();
    private final Map<String, Handler> handlers = new ConcurrentHashMap<>();
    private final Map<String, PageHandler> pages = new ConcurrentHashMap<>();

    private ApiServer(HttpServer http) {
        this.http = http;
        http.createContext("/", this::exchange);
        http.setExecutor(executor);
    }

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    public static ApiServer start(int port) {
        try {
            InetSocketAddress address = new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port);
            ApiServer server = new ApiServer(HttpServer.create(address, 0));
            server.http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot bind 127.0.0.1:" + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The app's host setting: host:port with a trailing slash. */
    public String host() {
        return "127.0.0.1:" + port() + "/";
    }

    /** Absolute http URL of a path on this server (leading slash optional). */
    public String url(String path) {
        return "http://" + host() + (path.startsWith("/") ? path.substring(1) : path);
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Registers the handler of an API path, written as the app writes it ("user/version"). */
    public void handle(String path, Handler handler) {
        handlers.put(path.startsWith("/") ? path.substring(1) : path, handler);
    }

    /** The handler registered for an API path, or null (lets a test wrap it). */
    public Handler handler(String path) {
        return handlers.get(path);
    }

    /**
     * Registers a GET page: "help" serves exactly /help, "post/" (trailing slash) serves every
     * /post/<rest>.
     */
    public void page(String path, PageHandler handler) {
        pages.put(path.startsWith("/") ? path.substring(1) : path, handler);
    }

    /** Keeps the bytes in the Store and returns the absolute URL that serves them by GET. */
    public String storeFile(byte[] data, String name, String contentType) {
        synchronized (store) {
            return url(FILES_PREFIX + store.putFile(data, name, contentType));
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        try (ex) {
            if ("GET".equals(ex.getRequestMethod())) {
                serveFile(ex, ex.getRequestURI().getRawPath().substring(1));
            } else if ("POST".equals(ex.getRequestMethod())) {
                byte[] body = ex.getRequestBody().readAllBytes();
                reply(ex, dispatch(ex, ex.getRequestURI().getPath().substring(1), body));
            } else {
                ex.sendResponseHeaders(405, -1);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        Store.StoredFile file;
        synchronized (store) {
            if (path.startsWith(FILES_PREFIX)) {
                file = store.files.get(path.substring(FILES_PREFIX.length()));
            } else if (pages.containsKey(path)) {
                file = pages.get(path).get("");
            } else {
                int slash = path.indexOf('/');
                PageHandler h = slash < 0 ? null : pages.get(path.substring(0, slash + 1));
                file = h == null ? null : h.get(path.substring(slash + 1));
            }
        }
        if (file == null) {
            ex.sendResponseHeaders(404, -1);
            return;
        }
        ex.getResponseHeaders().set("Content-Type", file.contentType());
        ex.sendResponseHeaders(200, file.data().length == 0 ? -1 : file.data().length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(file.data());
        }
    }

    /** Runs the handler and builds the envelope; also sets the session cookie when one started. */
    private Map<String, Object> dispatch(HttpExchange ex, String path, byte[] body) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        int code = OK;
        String message = "";
        Object data = null;
        synchronized (store) {
            try {
                Handler handler = handlers.get(path);
                if (handler == null) {
                    throw new Fail(UNKNOWN_PATH, "接口不存在: " + path);
                }
                Call call = new Call(this, path, ex.getRequestHeaders(), body);
                try {
                    data = handler.handle(call);
                } finally {
                    if (call.setCookie() != null) {
                        ex.getResponseHeaders().add("Set-Cookie", call.setCookie());
                    }
                }
            } catch (Fail f) {
                code = f.code;
                message = f.getMessage() == null ? "" : f.getMessage();
                data = f.data;
            } catch (RuntimeException e) {
                e.printStackTrace();
                code = SERVER_ERROR;
                message = "服务器错误: " + e;
            }
        }
        envelope.put("code", code);
        envelope.put("message", message);
        envelope.put("data", data == null ? Map.of() : data);
        return envelope;
    }

    private static void reply(HttpExchange ex, Map<String, Object> envelope) throws IOException {
        byte[] json = GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().set("Cache-Control", "no-cache");
        ex.sendResponseHeaders(200, json.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(json);
        }
    }
}
