/*
 * Stand-in for the servers the app talks to (the reporting upload, the security SDK's endpoints and
 * object storage). One small HTTP server on this machine's loopback: a POST or PUT to a path keeps
 * the body under that path and answers {"code":0}; a GET answers the last body kept under the
 * path, or 404. Start it with start(), or run its main to serve on a port given as the argument.
 */
package localserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class LocalServer {
    private static HttpServer server;
    private static final Map<String, List<byte[]>> kept = new ConcurrentHashMap<>();

    private LocalServer() {
    }

    /** Starts the server once, on a free port unless one is given, and returns its base URL. */
    public static synchronized String start(int port) throws IOException {
        if (server == null) {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.createContext("/", LocalServer::handle);
            server.start();
        }
        return baseUrl();
    }

    public static String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** What was sent to the path, oldest first. */
    public static List<byte[]> received(String path) {
        List<byte[]> bodies = kept.get(path);
        return bodies == null ? Collections.emptyList() : new ArrayList<>(bodies);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] answer;
        int status = 200;
        if ("GET".equals(exchange.getRequestMethod())) {
            List<byte[]> bodies = kept.get(path);
            if (bodies == null || bodies.isEmpty()) {
                status = 404;
                answer = "{\"code\":404}".getBytes(StandardCharsets.UTF_8);
            } else {
                answer = bodies.get(bodies.size() - 1);
            }
        } else {
            kept.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<>()))
                    .add(readAll(exchange.getRequestBody()));
            answer = "{\"code\":0}".getBytes(StandardCharsets.UTF_8);
        }
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Serving at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 8080));
    }
}
