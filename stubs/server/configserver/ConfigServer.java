/*
 * Stand-in for the app's config server, which can't be had here. JDK only; on this machine only.
 * Answers the app's form POSTs to /index.php?c=api&a=index by their "api" field (GetIPList,
 * GetIPtry, WelcomeHome, GetWebInfo; any other api gets code 101) with what config.properties
 * beside it says, encoded as the app decodes it, and serves /Uploads/<file> from Uploads/.
 *
 * Start: java stubs/server/configserver/ConfigServer.java [port, 8090] [settings file]
 */
package configserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class ConfigServer {
    /** The settings; read on every request, so a change takes effect at once. */
    public final Properties settings;
    private final Path uploads;
    private final HttpServer server;

    public ConfigServer(int port, Path settingsFile) throws IOException {
        settings = new Properties();
        try (Reader reader = Files.newBufferedReader(settingsFile, StandardCharsets.UTF_8)) {
            settings.load(reader);
        }
        uploads = settingsFile.toAbsolutePath().getParent().resolve("Uploads").normalize();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/index.php", this::api);
        server.createContext("/Uploads/", this::upload);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void api(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())
                || !"c=api&a=index".equals(exchange.getRequestURI().getRawQuery())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String api = form.getOrDefault("api", "");
        String params;
        switch (api) {
            case "GetIPList":
                List<String> hosts = new ArrayList<>();
                for (String host : list("hosts")) {
                    hosts.add("{\"host\":" + quote(host) + "}");
                }
                params = base64(base64("{\"host\":" + quote(hosts.toString()) + "}"));
                break;
            case "GetIPtry":
                params = "";
                break;
            case "WelcomeHome":
                List<String> ads = new ArrayList<>();
                for (String ad : list("ads")) {
                    ads.add("{\"imageurl\":" + quote(ad) + "}");
                }
                params = "{\"action_type\":" + quote(setting("action_type")) + ",\"action_value\":"
                        + quote(setting("action_value")) + ",\"ads\":" + quote(ads.toString()) + "}";
                break;
            case "GetWebInfo":
                params = "{\"url_address\":" + quote(base64(setting("url_address"))) + ",\"bottom\":"
                        + quote(base64(setting("bottom"))) + ",\"out\":" + quote(base64(setting("out"))) + "}";
                break;
            default:
                answer(exchange, 101, "unknown api: " + api);
                return;
        }
        answer(exchange, Integer.parseInt(setting("code")), params);
    }

    private void upload(HttpExchange exchange) throws IOException {
        Path file = uploads.resolve(exchange.getRequestURI().getPath().substring("/Uploads/".length())).normalize();
        if (!file.startsWith(uploads) || !Files.isRegularFile(file)) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = file.toString().endsWith(".png") ? "image/png" : "text/html; charset=utf-8";
        send(exchange, 200, type, Files.readAllBytes(file));
    }

    private String setting(String key) {
        return settings.getProperty(key, "");
    }

    private List<String> list(String key) {
        List<String> values = new ArrayList<>();
        for (String value : setting(key).split(",")) {
            if (!value.trim().isEmpty()) {
                values.add(value.trim());
            }
        }
        return values;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static void answer(HttpExchange exchange, int code, String params) throws IOException {
        String json = "{\"code\":" + code + ",\"params\":" + quote(params) + "}";
        send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    /** A JSON string literal. */
    private static String quote(String text) {
        StringBuilder sb = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                sb.append('\\').append(c);
            } else if (c < 0x20) {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
        Path settings = Paths.get(args.length > 1 ? args[1] : "stubs/server/config.properties");
        ConfigServer server = new ConfigServer(port, settings);
        System.out.println("config server on 127.0.0.1:" + server.port());
    }
}
