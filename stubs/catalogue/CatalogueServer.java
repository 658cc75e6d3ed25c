// Stand-in for the remote texture catalogue, which the app does not name. GET /textures?limit=&offset=
// pages catalogue.jsonl (first line: the texts and gif the app stores; then one texture a line);
// GET /NAME serves the packs and images in files/.
// Run: java stubs/catalogue/CatalogueServer.java [port] [folder]   (defaults: 8090 stubs)
package catalogue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CatalogueServer {

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, Paths.get(args.length > 1 ? args[1] : "stubs"));
    }

    public static HttpServer start(int port, Path folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/textures", exchange -> {
            Map<String, Integer> query = new HashMap<>();
            for (String pair : String.valueOf(exchange.getRequestURI().getQuery()).split("&")) {
                String[] parts = pair.split("=");
                if (parts.length == 2 && parts[1].matches("\\d+")) {
                    query.put(parts[0], Integer.parseInt(parts[1]));
                }
            }
            List<String> lines = Files.readAllLines(folder.resolve("catalogue.jsonl"));
            List<String> textures = lines.subList(1, lines.size());
            int from = Math.min(query.getOrDefault("offset", 0), textures.size());
            int to = Math.min(from + query.getOrDefault("limit", 20), textures.size());
            String settings = lines.get(0);
            send(exchange, 200, settings.substring(0, settings.lastIndexOf('}')) + ",\"total\":" + textures.size()
                    + ",\"textures\":[" + String.join(",", textures.subList(from, to)) + "]}");
        });
        server.createContext("/", exchange -> {
            Path file = folder.resolve("files").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
            if (Files.isRegularFile(file)) {
                exchange.sendResponseHeaders(200, Files.size(file));
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file, out);
                }
            } else {
                send(exchange, 404, "not found");
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
