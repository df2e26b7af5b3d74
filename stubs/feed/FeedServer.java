/*
 * Stand-in for the park's feed servers (services at ynpapp.example, programs at parkguide.example),
 * which can't be had here. It answers GET /snapshot/services?json and /snapshot/programs?json with
 * the snapshot files beside it, services.json and programs.json, and 404 to anything else. Tests
 * and the start run it on a free loopback port and point the app at it with the system properties
 * ynpapp.services.url and ynpapp.programs.url.
 */
package feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class FeedServer {
    private static final Path SNAPSHOTS = Paths.get("stubs", "feed");

    private final HttpServer server;

    /** Starts on a free loopback port and points the app's two feed settings at it. */
    public FeedServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::answer);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/snapshot/";
        System.setProperty("ynpapp.services.url", base + "services?json");
        System.setProperty("ynpapp.programs.url", base + "programs?json");
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String file = null;
        if ("GET".equals(exchange.getRequestMethod()) && "json".equals(exchange.getRequestURI().getQuery())) {
            if (path.equals("/snapshot/services")) {
                file = "services.json";
            } else if (path.equals("/snapshot/programs")) {
                file = "programs.json";
            }
        }
        byte[] body = file == null ? new byte[0] : Files.readAllBytes(SNAPSHOTS.resolve(file));
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
