package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

/**
 * Stand-in for the game-center, account and push server: a small HTTP server on 127.0.0.1 that
 * answers the APIs named in res/raw/jkframe_api_meta.xml (/api/&lt;request class name&gt; and the
 * plain URL names), computed from each request and the state it keeps.
 */
public class StandInServer {
    public static final int PORT = 8765;

    /** One API: reads the request, writes the reply. */
    public interface Api {
        void handle(Call call) throws IOException;
    }

    /** A request as the handlers see it: method, path, parameters (query and form) and headers. */
    public static class Call {
        public final HttpExchange exchange;
        public final Map<String, String> params = new HashMap<>();
        public byte[] body = new byte[0];

        Call(HttpExchange exchange) throws IOException {
            this.exchange = exchange;
            parse(exchange.getRequestURI().getRawQuery());
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                in.transferTo(out);
                body = out.toByteArray();
            }
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String query) {
            if (query == null || query.isEmpty()) {
                return;
            }
            for (String pair : query.split("&")) {
                int i = pair.indexOf('=');
                String name = i < 0 ? pair : pair.substring(0, i);
                String value = i < 0 ? "" : pair.substring(i + 1);
                params.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        public void reply(int status, String contentType, byte[] data) throws IOException {
            exchange.getResponseHeaders().set("Content-Type", contentType);
            exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(data);
            }
        }

        public void json(int status, String json) throws IOException {
            reply(status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private final Map<String, Api> apis = new ConcurrentHashMap<>();
    private HttpServer server;
    private static StandInServer shared;

    /** The one server of this JVM on PORT, started on first use (tests share it). */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            try {
                shared = new StandInServer().start(PORT);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return shared;
    }

    public StandInServer() {
        api("whitelist", call -> call.json(200, "{\"host_list\":[\"127.0.0.1\"]}"));
        GameCenterApis.register(this);
        AccountApis.register(this);
        DownloadApis.register(this);
    }

    /** Registers an API under its path below the server root, e.g. "api/GamePayRequest" (or "download/" for all below it); returns the one it replaces. */
    public Api api(String path, Api api) {
        return apis.put(path, api);
    }

    public StandInServer start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            try {
                Call call = new Call(exchange);
                String path = exchange.getRequestURI().getPath().substring(1);
                Api api = apis.get(path);
                if (api == null && path.indexOf('/') > 0) {
                    // a handler for everything below a folder, e.g. "download/"
                    api = apis.get(path.substring(0, path.indexOf('/') + 1));
                }
                log(exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath() + " " + call.params);
                if (api == null) {
                    call.json(404, "{\"message\":\"no such api\"}");
                } else {
                    api.handle(call);
                }
            } catch (RuntimeException | IOException e) {
                log("error: " + e);
                exchange.sendResponseHeaders(500, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        log("listening on 127.0.0.1:" + port);
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    static void log(String msg) {
        System.out.println("[stand-in server] " + msg);
    }

    public static void main(String[] args) throws IOException {
        new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }
}
