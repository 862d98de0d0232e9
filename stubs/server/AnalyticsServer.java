// Stand-in (not app code): the analytics server.
package server;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the analytics server. POST /track takes a JSON body whose "sign" header is the md5
 * hex of the body followed by the key; it keeps the bodies it takes and answers
 * {"status":1,"data":"ok"}, or {"status":0,"data":"bad signature"} and keeps nothing.
 * Run: java -cp target/test-classes server.AnalyticsServer PORT [KEY]   (the app's key is "secret")
 */
public final class AnalyticsServer {

    private final HttpServer server;
    private final List<String> received = new ArrayList<>();
    private int refused;

    public AnalyticsServer(int port, String key) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/track", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            boolean signed = md5Hex(body + key).equals(exchange.getRequestHeaders().getFirst("sign"));
            if (signed) {
                synchronized (received) {
                    received.add(body);
                }
                System.out.println("analytics: " + body);
            } else {
                synchronized (received) {
                    refused++;
                }
            }
            byte[] answer = (signed ? "{\"status\":1,\"data\":\"ok\"}" : "{\"status\":0,\"data\":\"bad signature\"}")
                    .getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    private static String md5Hex(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The bodies taken so far. */
    public List<String> received() {
        synchronized (received) {
            return new ArrayList<>(received);
        }
    }

    /** How many requests were refused for their signature. */
    public int refused() {
        synchronized (received) {
            return refused;
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new AnalyticsServer(Integer.parseInt(args[0]), args.length > 1 ? args[1] : "secret");
        System.out.println("analytics server on 127.0.0.1:" + args[0]);
    }
}
