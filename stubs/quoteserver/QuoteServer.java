// Stand-in for the quote-of-the-day web service: a small HTTP server whose GET /quote answers
// {"quote": "...", "author": "..."} with a quote picked at random from stubs/quoteserver/quotes.txt
// (lines "text|author", read relative to the working directory), on the port given to start.
package quoteserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.ThreadLocalRandom;

public final class QuoteServer {
    private static HttpServer server;

    private QuoteServer() {
    }

    public static synchronized void start(int port) throws IOException {
        List<String> quotes = Files.readAllLines(Paths.get("stubs/quoteserver/quotes.txt"), StandardCharsets.UTF_8);
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/quote", exchange -> {
            String[] quote = quotes.get(ThreadLocalRandom.current().nextInt(quotes.size())).split("\\|", 2);
            byte[] body = ("{\"quote\": \"" + escape(quote[0]) + "\", \"author\": \"" + escape(quote[1]) + "\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public static synchronized void stop() {
        server.stop(0);
        server = null;
    }

    private static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
