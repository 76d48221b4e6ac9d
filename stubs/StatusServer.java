/*
 * Stand-in for the payment portal's api_check_status.php, which cannot be reached here.
 * Start: java stubs/StatusServer.java PORT ORDERS_FILE
 * GET <any path>?order_id=ID answers {"status": ..., "amount": ...} for the order as ORDERS_FILE lists
 * it, one order a line: id status amount. The file is read on every request, so a run can change an
 * order while the app polls. An unknown order answers 404.
 */
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class StatusServer {
    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Path.of(args[1]));
    }

    /** Serves on 127.0.0.1 at port (0 picks a free one) until the returned server is stopped. */
    public static HttpServer start(int port, Path ordersFile) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String orderId = null;
            String query = exchange.getRequestURI().getQuery();
            for (String pair : query != null ? query.split("&") : new String[0]) {
                if (pair.startsWith("order_id=")) orderId = pair.substring("order_id=".length());
            }
            String body = null;
            for (String line : Files.readAllLines(ordersFile)) {
                String[] fields = line.trim().split("\\s+");
                if (fields.length == 3 && fields[0].equals(orderId)) {
                    body = "{\"status\": \"" + fields[1] + "\", \"amount\": " + fields[2] + "}";
                }
            }
            byte[] bytes = (body != null ? body : "{\"error\": \"unknown order\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(body != null ? 200 : 404, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        System.out.println("Status stand-in on http://127.0.0.1:" + server.getAddress().getPort() + "/api_check_status.php");
        return server;
    }
}
