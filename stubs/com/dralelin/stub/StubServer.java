/*
 * Stand-in for the servers this SDK talks to, which can't be had here: the channel server
 * (paysdkAddress), the gate (gateUrl), the pay pages of pay.example and the log endpoint of
 * gamelog.example. One process-wide loopback server, HTTP on port 80 and HTTPS on port 443 of the
 * address that "api.example" resolves to (the run's hosts file, -Djdk.net.hosts.file), so the
 * fixed URLs in the code reach it unchanged. The HTTPS key is the keystore named by
 * -Dstub.keystore (the build makes it; the run trusts it). Each area registers its paths in its
 * own file: ChannelStub, PayStub, WebPayStub, GateStub.
 */
package com.dralelin.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One request: its path, query and form parameters, and headers (names lower-cased). */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<String, String>();
        public final Map<String, String> headers = new HashMap<String, String>();

        Request(String path) {
            this.path = path;
        }

        public String param(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    /** Answers a request: a String is sent as text (JSON or HTML), a byte[] as a PNG image. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    private static final Map<String, Route> ROUTES = new ConcurrentHashMap<String, Route>();
    /** The registered game and app: the ids and keys of src/main/assets/aimi_config.properties. */
    static final Properties CONFIG = new Properties();
    private static boolean started;

    public static void route(String pathPrefix, Route route) {
        ROUTES.put(pathPrefix, route);
    }

    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        try (Reader in = new InputStreamReader(new FileInputStream("src/main/assets/aimi_config.properties"),
                StandardCharsets.UTF_8)) {
            CONFIG.load(in);
        }
        ChannelStub.register();
        PayStub.register();
        GateStub.register();
        WebPayStub.register();
        InetAddress address = InetAddress.getByName("api.example");
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 50);
        http.createContext("/", HANDLER);
        http.start();
        String keystore = System.getProperty("stub.keystore");
        if (keystore != null) {
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(keystore)) {
                ks.load(in, "changeit".toCharArray());
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, "changeit".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", HANDLER);
            https.start();
        }
        started = true;
    }

    private static final HttpHandler HANDLER = new HttpHandler() {
        @Override
        public void handle(HttpExchange exchange) {
            try {
                Request request = new Request(exchange.getRequestURI().getPath());
                readForm(exchange.getRequestURI().getRawQuery(), request.params);
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = exchange.getRequestBody()) {
                    in.transferTo(body);
                }
                readForm(body.toString("UTF-8"), request.params);
                for (String name : exchange.getRequestHeaders().keySet()) {
                    request.headers.put(name.toLowerCase(), exchange.getRequestHeaders().getFirst(name));
                }
                Route route = null;
                int best = -1;
                for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
                    if (request.path.startsWith(e.getKey()) && e.getKey().length() > best) {
                        route = e.getValue();
                        best = e.getKey().length();
                    }
                }
                Object answer = route == null ? null : route.handle(request);
                if (answer == null) {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else if (answer instanceof byte[]) {
                    send(exchange, 200, "image/png", (byte[]) answer);
                } else {
                    String text = answer.toString();
                    String type = text.startsWith("{") || text.startsWith("[") ? "application/json" : "text/html";
                    send(exchange, 200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                try {
                    send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
                } catch (Exception ignored) {
                }
            } finally {
                exchange.close();
            }
        }
    };

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws Exception {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void readForm(String form, Map<String, String> into) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
