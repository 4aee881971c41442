package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad SDK's server, which can't be had here. A small HTTP server on 127.0.0.1 and
 * a free port that serves the ads of a folder: GET /strategy answers strategy.json (or {}),
 * GET /ad?posId=ID answers ID.json, the placement's ad items (404 when there is none), and
 * GET /media/NAME answers that file. In the JSON files, @SERVER@ stands for this server's URL.
 * Every other request is a report (show, click, close, error, crash, permission): it is logged,
 * kept in reports() and answered 200.
 */
public class AdServer {

    private final File folder;

    private final HttpServer server;

    private final List<String> reports = Collections.synchronizedList(new ArrayList<String>());

    private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    private AdServer(File folder) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static AdServer start(File folder) throws IOException {
        return new AdServer(folder);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Each report's path and query, in the order they came. */
    public List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** Each strategy, ad and media request's path and query, in the order they came. */
    public List<String> requests() {
        return new ArrayList<>(requests);
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String request = query == null ? path : path + "?" + query;
        byte[] body;
        int code = 200;
        if (path.equals("/strategy")) {
            requests.add(request);
            File file = new File(folder, "strategy.json");
            body = file.isFile() ? json(file) : "{}".getBytes(StandardCharsets.UTF_8);
        } else if (path.equals("/ad")) {
            requests.add(request);
            File file = new File(folder, param(query, "posId") + ".json");
            body = file.isFile() ? json(file) : new byte[0];
            code = file.isFile() ? 200 : 404;
        } else if (path.startsWith("/media/")) {
            requests.add(request);
            File file = new File(folder, path.substring("/media/".length()));
            body = file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0];
            code = file.isFile() ? 200 : 404;
        } else {
            reports.add(request);
            System.out.println("[ad server] report " + request);
            body = "ok".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private byte[] json(File file) throws IOException {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        return text.replace("@SERVER@", url()).getBytes(StandardCharsets.UTF_8);
    }

    private static String param(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return java.net.URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return "";
    }
}
