/*
 * Small replacement of the app's servers, for runs and tests on this machine: the feed and campaign
 * backend, the account API, the maps web APIs, an image server and the SDK's APIs. It keeps its
 * state in memory and reads its data from stubs/server/data (the setting mcfinder.data).
 * The backend listens on localhost at the port of the setting mcfinder.port (8089); the SDK's
 * hosts are answered on port 80 by Host name (the JVM's hosts file names them, see README).
 */
package mcfinder.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class ReplacementServer {

    public static final int PORT = Integer.getInteger("mcfinder.port", 8089);
    public static final int SDK_PORT = Integer.getInteger("mcfinder.sdk.port", 80);

    private static ReplacementServer sRunning;

    final HttpServer mServer;
    HttpServer mSdkServer;

    /**
     * Starts the servers unless they already answer on this machine (another test started them);
     * the SDK's hosts while the app runs on the SDK (the VMob feature of mcfinder.features).
     */
    public static synchronized void ensureStarted() throws IOException {
        if (sRunning == null && !isListening(PORT)) {
            sRunning = new ReplacementServer();
        }
        if (sRunning != null && sRunning.mSdkServer == null
                && Arrays.asList(System.getProperty("mcfinder.features", "").split("\\s*,\\s*")).contains("VMob")) {
            sRunning.startSdkServer();
        }
    }

    public static void main(String[] args) throws IOException {
        new ReplacementServer().startSdkServer();
        System.out.println("Replacement servers on http://localhost:" + PORT + " and port " + SDK_PORT);
    }

    static boolean isListening(int port) {
        try (Socket socket = new Socket("localhost", port)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    ReplacementServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress("localhost", PORT), 50);
        mServer.setExecutor(Executors.newCachedThreadPool(daemon()));
        FeedApi.register(this);
        AccountApi.register(this);
        BlendedIceApi.register(this);
        VoucherApi.register(this);
        FortyYearApi.register(this);
        WebViewApi.register(this);
        FoodApi.register(this);
        RestaurantsApi.register(this);
        CardsApi.register(this);
        mServer.start();
    }

    /** The SDK's hosts (the hosts file maps them to 127.0.0.1), unless another run answers them. */
    void startSdkServer() throws IOException {
        if (!isListening(SDK_PORT)) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", SDK_PORT), 50);
                server.setExecutor(Executors.newCachedThreadPool(daemon()));
                SdkApi.register(server);
                server.start();
                mSdkServer = server;
            } catch (java.net.BindException e) {
                System.err.println("SDK hosts not answered here: port " + SDK_PORT + " " + e.getMessage());
            }
        }
    }

    static java.util.concurrent.ThreadFactory daemon() {
        return r -> {
            Thread t = new Thread(r, "replacement-server");
            t.setDaemon(true);
            return t;
        };
    }

    /** Registers a handler for every path under the prefix. */
    public void route(String prefix, Handler handler) {
        mServer.createContext(prefix, exchange -> serve(exchange, handler));
    }

    static void serve(HttpExchange exchange, Handler handler) throws IOException {
        Request request = new Request(exchange);
        Reply reply;
        try {
            reply = handler.handle(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = Reply.json(500, "{\"error\":\"" + e + "\"}");
        }
        for (Map.Entry<String, String> header : reply.headers.entrySet()) {
            exchange.getResponseHeaders().set(header.getKey(), header.getValue());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if (reply.body.length == 0) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    /** Reads a data file of stubs/server/data. */
    public static String data(String name) {
        try {
            return new String(Files.readAllBytes(Paths.get(System.getProperty("mcfinder.data", "stubs/server/data"), name)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("missing data file " + name, e);
        }
    }

    public static JsonElement dataJson(String name) {
        return new JsonParser().parse(data(name));
    }

    public interface Handler {
        Reply handle(Request request) throws IOException;
    }

    /** One request: method, path, query parameters, headers and body. */
    public static class Request {
        public final String method;
        public final String path;
        /** The path as sent, before percent-decoding (what a signed url covers). */
        public final String rawPath;
        public final String host;
        public final Map<String, String> query = new LinkedHashMap<>();
        public final byte[] body;
        private final HttpExchange mExchange;

        Request(HttpExchange exchange) throws IOException {
            mExchange = exchange;
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            rawPath = exchange.getRequestURI().getRawPath();
            String h = exchange.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceAll(":\\d+$", "");
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            body = out.toByteArray();
        }

        public String header(String name) {
            return mExchange.getRequestHeaders().getFirst(name);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonElement bodyJson() {
            return new JsonParser().parse(bodyText());
        }

        /** The query parameters and, for a form body, its fields. */
        public Map<String, String> form() {
            Map<String, String> all = new LinkedHashMap<>(query);
            parseForm(bodyText(), all);
            return all;
        }

        static void parseForm(String raw, Map<String, String> into) {
            if (raw == null || raw.isEmpty()) {
                return;
            }
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                try {
                    if (eq > 0) {
                        into.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                    } else if (!pair.isEmpty()) {
                        into.put(URLDecoder.decode(pair, "UTF-8"), "");
                    }
                } catch (IOException | IllegalArgumentException e) {
                    // not a form field
                }
            }
        }
    }

    /** One reply: status, content type, headers and body. */
    public static class Reply {
        public final int status;
        public final String contentType;
        public final byte[] body;
        public final Map<String, String> headers = new LinkedHashMap<>();

        public Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        public static Reply json(int status, String json) {
            return new Reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }

        public static Reply json(String json) {
            return json(200, json);
        }

        public static Reply notFound() {
            return json(404, "{\"error\":\"not found\"}");
        }

        public Reply header(String name, String value) {
            headers.put(name, value);
            return this;
        }
    }
}
