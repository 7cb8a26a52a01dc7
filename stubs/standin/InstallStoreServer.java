// Stand-in for the two servers the app reaches and that are not rebuilt: the installation
// registration server (POST appinstallation.php under "https://installs.example/api/") and the
// Play Store's app page ("https://play.google.com/store/apps/details?id=..."), whose
// div[itemprop=softwareVersion] holds the app's version. It serves both on 127.0.0.1; the app is
// pointed at it with -Dapp.lock.install.url=http://127.0.0.1:PORT/api/ and
// -Dapp.lock.store.url=http://127.0.0.1:PORT/store/apps/details?id=
// Run: java standin.InstallStoreServer PORT [package=version ...]   (PORT 0 takes any free port)
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Runs an in-memory HTTP server on the loopback address: each POSTed registration form is parsed
 * and kept, and its JSON answer's id is the form's 1-based position in the list. A store page
 * request answers with the version set for its id query value, or 404 when no version is set.
 */
public class InstallStoreServer {
    private final Map<String, String> versions = new ConcurrentHashMap<>();
    private final List<Map<String, String>> registrations = Collections.synchronizedList(new ArrayList<>());
    private HttpServer server;

    public static InstallStoreServer start(int port) throws IOException {
        InstallStoreServer standIn = new InstallStoreServer();
        standIn.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        standIn.server.createContext("/api/appinstallation.php", standIn::register);
        standIn.server.createContext("/store/apps/details", standIn::details);
        standIn.server.start();
        return standIn;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void setVersion(String pkg, String version) {
        versions.put(pkg, version);
    }

    public List<Map<String, String>> registrations() {
        synchronized (registrations) {
            return new ArrayList<>(registrations);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void register(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            answer(exchange, 405, "text/plain", "POST only");
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Map<String, String> form = parse(body);
        int id;
        synchronized (registrations) {
            registrations.add(form);
            id = registrations.size();
        }
        answer(exchange, 200, "application/json", "{\"status\":\"ok\",\"id\":" + id + "}");
    }

    private void details(HttpExchange exchange) throws IOException {
        String version = versions.get(String.valueOf(parse(exchange.getRequestURI().getRawQuery()).get("id")));
        if (version == null) {
            answer(exchange, 404, "text/html; charset=utf-8", "<html><body>Not found</body></html>");
            return;
        }
        answer(exchange, 200, "text/html; charset=utf-8", "<html><body><div itemprop=\"softwareVersion\">"
                + version.replace("&", "&amp;").replace("<", "&lt;") + "</div></body></html>");
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> fields = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return fields;
        }
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            String name = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            fields.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static void answer(HttpExchange exchange, int status, String type, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        InstallStoreServer standIn = start(Integer.parseInt(args[0]));
        for (int i = 1; i < args.length; i++) {
            int equals = args[i].indexOf('=');
            standIn.setVersion(args[i].substring(0, equals), args[i].substring(equals + 1));
        }
        System.out.println("InstallStoreServer listening on http://127.0.0.1:" + standIn.port() + "/");
    }
}
