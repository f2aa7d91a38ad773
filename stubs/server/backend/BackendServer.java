/*
 * Stands in for the app's backend HTTP API server (the host behind AppConfig.getApiHost() /
 * getApiRoot()), which cannot be had here. A small server over the JDK's com.sun.net.httpserver and
 * Gson, its state in memory (Store), seeded from content.json beside this file. It answers as the
 * app's API classes call it:
 * - every path at "/" (the app's API root is its API host), GET parameters in the query, POST as
 *   multipart/form-data (file parts kept and served back at files/NAME) or urlencoded;
 * - a parameter given twice counts by its last occurrence, the body after the query;
 * - the caller is known by its "token";
 * - the body is the data itself; an error is {"error_code":N,"error":"..."} (HTTP 200, as the app
 *   reads the body whatever the status; 404 for an unknown path).
 * Each group of endpoints is one class that registers its paths with route().
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BackendServer {
    private static final String HOST = "127.0.0.1";

    private static class Route {
        final Access access;
        final Handler handler;

        Route(Access access, Handler handler) {
            this.access = access;
            this.handler = handler;
        }
    }

    private final Store store;
    private final Map<String, Route> routes = new HashMap<>();
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private HttpServer server;
    private ExecutorService executor;

    /** Seeded from the class-path resource backend/content.json. */
    public BackendServer() throws IOException {
        this(loadContent());
    }

    public BackendServer(Store store) {
        this.store = store;
        AccountApi.register(this);
        UploadApi.register(this);
        MaterialApi.register(this);
        SquareApi.register(this);
        SocialApi.register(this);
        PersonalApi.register(this);
        ExplainApi.register(this);
        SectionApi.register(this);
        ShowApi.register(this);
        DubApi.register(this);
        SignInApi.register(this);
        RuleApi.register(this);
        PrimsgApi.register(this);
        SearchApi.register(this);
        SettingApi.register(this);
        ShareApi.register(this);
        StarApi.register(this);
        CollectorApi.register(this);
    }

    private static Store loadContent() throws IOException {
        InputStream in = BackendServer.class.getResourceAsStream("content.json");
        if (in == null) {
            throw new IOException("backend/content.json is not on the class path");
        }
        try {
            return Store.load(new InputStreamReader(in, "UTF-8"));
        } finally {
            in.close();
        }
    }

    /** Adds an endpoint; path as the app names it, e.g. "user/auth". */
    public void route(String path, Access access, Handler handler) {
        routes.put(path, new Route(access, handler));
    }

    /** Starts on a free loopback port. */
    public BackendServer start() throws IOException {
        return start(0);
    }

    public BackendServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    serve(exchange);
                } finally {
                    exchange.close();
                }
            }
        });
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        return this;
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** "127.0.0.1:PORT". */
    public String getAddress() {
        return HOST + ":" + getPort();
    }

    /** "http://127.0.0.1:PORT/", the value for the app's API host setting. */
    public String getBaseUrl() {
        return "http://" + getAddress() + "/";
    }

    public Store getStore() {
        return store;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        if (path.startsWith(Store.FILES_PATH)) {
            serveFile(exchange, Forms.decode(path.substring(Store.FILES_PATH.length())));
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, Part> files = new LinkedHashMap<>();
        Forms.parseQuery(exchange.getRequestURI().getRawQuery(), params);
        if ("POST".equalsIgnoreCase(exchange.getRequestMethod())) {
            Forms.parseBody(exchange.getRequestHeaders().getFirst("Content-Type"),
                    readAll(exchange.getRequestBody()), params, files);
        }
        Route route = routes.get(path);
        if (route == null) {
            send(exchange, 404, "application/json; charset=utf-8",
                    error(ApiError.NO_SUCH_API, "no such API: " + path));
            return;
        }
        String body;
        String contentType = "application/json; charset=utf-8";
        synchronized (store) {
            String host = exchange.getRequestHeaders().getFirst("Host");
            store.setBaseUrl("http://" + (host == null ? getAddress() : host) + "/");
            Request request = new Request(exchange.getRequestMethod(), path, store, params, files);
            try {
                identify(request, route.access);
                Object result = route.handler.handle(request);
                if (result instanceof Page) {
                    body = ((Page) result).html;
                    contentType = "text/html; charset=utf-8";
                } else {
                    body = gson.toJson(result);
                }
            } catch (ApiError e) {
                body = error(e.code, e.getMessage());
            } catch (RuntimeException e) {
                e.printStackTrace();
                body = error(ApiError.INTERNAL, "stand-in failed: " + e);
            }
        }
        send(exchange, 200, contentType, body);
    }

    /** Sets the caller from the last "token"; refuses per the route's Access. */
    private void identify(Request request, Access access) throws ApiError {
        String token = request.param("token", "").trim();
        User caller = token.isEmpty() ? null : store.userByToken(token);
        if (caller != null) {
            request.caller = caller;
            request.token = token;
        } else if (access == Access.USER || (access == Access.PUBLIC && !token.isEmpty())) {
            throw new ApiError(ApiError.BAD_TOKEN, token.isEmpty() ? "please sign in" : "token not valid, please sign in again");
        }
    }

    private void serveFile(HttpExchange exchange, String name) throws IOException {
        StoredFile file = store.file(name);
        if (file == null) {
            send(exchange, 404, "application/json; charset=utf-8", error(ApiError.NOT_FOUND, "no such file: " + name));
            return;
        }
        // "Range: bytes=N-" (a download that goes on) gets the rest from N, as 206
        String range = exchange.getRequestHeaders().getFirst("Range");
        int from = range != null && range.matches("bytes=\\d+-") ? Integer.parseInt(range.substring(6, range.length() - 1)) : 0;
        if (from > file.bytes.length) {
            send(exchange, 416, "application/json; charset=utf-8", error(ApiError.BAD_PARAMETER, "range past the end: " + name));
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", file.contentType);
        if (from > 0) {
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (file.bytes.length - 1) + "/" + file.bytes.length);
        }
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, file.bytes.length - from);
        OutputStream out = exchange.getResponseBody();
        out.write(file.bytes, from, file.bytes.length - from);
        out.close();
    }

    private String error(int code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error_code", code);
        o.addProperty("error", message);
        return gson.toJson(o);
    }

    private static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        byte[] bytes = body.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** Start command: BackendServer [PORT]; prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        final BackendServer server = new BackendServer().start(port);
        Runtime.getRuntime().addShutdownHook(new Thread() {
            @Override
            public void run() {
                server.stop();
            }
        });
        System.out.println(server.getBaseUrl());
    }
}
