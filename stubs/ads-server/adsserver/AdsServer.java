// Stand-in for the ads server that AdsService and SettingActivity post to (ads.example and
// apps.example): the real one is the app maker's and can't be had here. It answers
// get_app_data with the promoted apps of apps.tsv beside this file, serves their icons from
// icons/, and records each add_app_data report (kept in reports() and printed). Reports come
// over HTTPS only, with the self-signed certificate of tls.p12 (password "adsserver") for
// apps.example and ads.example.
// Start: java stubs/ads-server/adsserver/AdsServer.java [port, default 80] [TLS port, default 443]
package adsserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class AdsServer {

    static final String BASE = "/adsremover/index.php/adsremover/";
    static final Path HOME = Paths.get("stubs/ads-server/adsserver");

    private static final List<Map<String, String>> reports = Collections.synchronizedList(new ArrayList<>());

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 80);
        startTls(args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("ads server stand-in listening on port " + (args.length > 0 ? args[0] : "80")
                + ", HTTPS on port " + (args.length > 1 ? args[1] : "443"));
    }

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(BASE + "get_app_data", exchange -> {
            String appId = form(exchange).getOrDefault("app_id", "");
            StringBuilder info = new StringBuilder();
            for (String line : Files.readAllLines(HOME.resolve("apps.tsv"), StandardCharsets.UTF_8)) {
                String[] f = line.split("\t");
                if (line.startsWith("#") || f.length < 6 || !f[0].equals(appId)) {
                    continue;
                }
                info.append(info.length() > 0 ? "," : "").append(String.format(
                        "{\"app_id\":%s,\"app_package_name\":%s,\"app_name\":%s,\"app_icon\":%s,\"app_created\":%s,\"app_send\":%s}",
                        json(f[0]), json(f[1]), json(f[2]), json(f[3]), json(f[4]), json(f[5])));
            }
            send(exchange, 200, "application/json", ("{\"status_code\":\"200\",\"msg\":\""
                    + (info.length() > 0 ? "success" : "no apps") + "\",\"info\":[" + info + "]}").getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/adsremover/icons/", exchange -> {
            Path icon = HOME.resolve("icons").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(icon)) {
                send(exchange, 200, "image/png", Files.readAllBytes(icon));
            } else {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        });
        server.start();
        return server;
    }

    /**
     * The HTTPS side, which takes the add_app_data reports.
     */
    public static HttpsServer startTls(int port) throws IOException {
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        try (InputStream in = Files.newInputStream(HOME.resolve("tls.p12"))) {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(in, "adsserver".toCharArray());
            KeyManagerFactory managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            managers.init(keys, "adsserver".toCharArray());
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            server.setHttpsConfigurator(new HttpsConfigurator(context));
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
        server.createContext(BASE + "add_app_data", exchange -> {
            Map<String, String> report = form(exchange);
            reports.add(report);
            System.out.println("report: " + report);
            send(exchange, 200, "application/json", "{\"status_code\":\"200\",\"msg\":\"success\"}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    /**
     * The add_app_data reports received so far, oldest first.
     */
    public static List<Map<String, String>> reports() {
        return reports;
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> fields = new LinkedHashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return fields;
    }

    private static String json(String value) {
        return "\"" + value.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
