// Stand-in for the translation server (api.translator.example:14080 and the papago host): a
// small HTTP server on this machine serving the three endpoints that TranslateApi declares. No
// served package translates Korean and Spanish, so it answers with the request's own text marked
// with the target language, e.g. "[es] 안녕하세요".
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class TranslationServer {
    private TranslationServer() {
    }

    /** Starts the server on 127.0.0.1 (port 0 picks a free port). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/trans", TranslationServer::answer);
        server.createContext("/transliterate", TranslationServer::answer);
        server.createContext("/v1/papago/n2mt", TranslationServer::answer);
        server.start();
        return server;
    }

    /** Reads the form fields source, target and text; a request without text is refused (400). */
    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String text = form.get("text");
        int status = "POST".equals(exchange.getRequestMethod()) && text != null ? 200 : 400;
        byte[] reply = (status == 200 ? "[" + form.get("target") + "] " + text : "bad request").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 14080;
        start(port);
        System.out.println("Translation server stand-in on http://127.0.0.1:" + port + "/");
    }
}
