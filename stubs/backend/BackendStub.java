/*
 * Stand-in for the app's backend (https://app-backend.example/), which these machines cannot
 * reach. It serves the product pages kept as files in stubs/backend/pages:
 *   GET /products          a JSON array of {"name": the page's title, "link": the file's base name}
 *   GET /product?name=X    page X.html, or 404 when there is none
 * Start it from the project's root with `java stubs/backend/BackendStub.java 8080`, and point
 * the app at it with -Dbackend.url=http://localhost:8080/ (the tests start it themselves).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class BackendStub {

    static final Path PAGES = Paths.get("stubs", "backend", "pages");
    static final Pattern TITLE = Pattern.compile("<title>(.*?)</title>");

    /** The User-Agent of the last request, for whoever started the stand-in to check. */
    public static volatile String lastUserAgent;

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]));
        System.out.println("Backend stand-in on http://localhost:" + server.getAddress().getPort() + "/");
    }

    /** Starts the stand-in on this machine's loopback; port 0 takes a free one. */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/products", exchange -> {
            String json;
            try (Stream<Path> files = Files.list(PAGES)) {
                List<Path> pages = files.filter(p -> p.toString().endsWith(".html")).sorted().collect(Collectors.toList());
                StringBuilder sb = new StringBuilder("[");
                for (Path page : pages) {
                    Matcher title = TITLE.matcher(Files.readString(page));
                    String link = page.getFileName().toString().replace(".html", "");
                    sb.append(sb.length() > 1 ? "," : "").append("{\"name\":\"").append(title.find() ? title.group(1) : link)
                            .append("\",\"link\":\"").append(link).append("\"}");
                }
                json = sb.append("]").toString();
            }
            send(exchange, 200, "application/json", json);
        });
        server.createContext("/product", exchange -> {
            String query = exchange.getRequestURI().getQuery();
            String name = query != null && query.startsWith("name=") ? query.substring(5) : "";
            Path page = PAGES.resolve(name + ".html");
            if (name.matches("[\\w-]+") && Files.isRegularFile(page)) {
                send(exchange, 200, "text/html", Files.readString(page));
            } else {
                send(exchange, 404, "text/plain", "No such product: " + name);
            }
        });
        server.start();
        return server;
    }

    static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        lastUserAgent = exchange.getRequestHeaders().getFirst("User-Agent");
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
