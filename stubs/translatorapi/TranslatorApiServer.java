/*
 * Stand-in for the translation API server, which can't be had here. It translates nothing: it
 * checks a request the way the server would (every parameter present, pair_key matching) and
 * answers the decoded text marked with the target language code, XML-escaped.
 *
 * Start it alone with: java -cp target/classes translatorapi.TranslatorApiServer PORT REF_KEY APP_NAME
 */
package translatorapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public class TranslatorApiServer {

    private final HttpServer server;
    private final String refKey;
    private final String appName;

    /** Listens on localhost at port, answering GET on /path. */
    public TranslatorApiServer(int port, String path, String refKey, String appName) throws IOException {
        this.refKey = refKey;
        this.appName = appName;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/" + path, this::handle);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // The app's client sends Base64's '+' raw, so a raw '+' is kept, not read as a space.
                    params.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
        }
        String[] names = {"from", "to", "text", "pair_key", "app_uniq_id"};
        for (String name : names) {
            if (!params.containsKey(name)) {
                reply(exchange, 400, "Missing parameter: " + name);
                return;
            }
        }
        String text;
        try {
            text = new String(Base64.getMimeDecoder().decode(params.get("text")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            reply(exchange, 400, "Text is not Base64");
            return;
        }
        if (!pairKey(text + refKey + params.get("app_uniq_id") + appName).equals(params.get("pair_key"))) {
            reply(exchange, 403, "Pair key does not match");
            return;
        }
        reply(exchange, 200, escapeXml("[" + params.get("to") + "] " + text));
    }

    /** The first 10 hex characters of the MD5 of the text. */
    private static String pairKey(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xFF));
            }
            return hex.substring(0, 10);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String escapeXml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
                .replace("\"", "&quot;").replace("'", "&apos;");
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        TranslatorApiServer server = new TranslatorApiServer(Integer.parseInt(args[0]), "translate", args[1], args[2]);
        server.start();
        System.out.println("Translation API stand-in on http://localhost:" + args[0] + "/translate");
    }
}
