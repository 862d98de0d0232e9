// Stand-in (not app code): the ad-library update server.
package server;

import adlib.AdLibEncoder;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the ad-library update server. update.php answers
 * &lt;response_value&gt;URL&lt;/response_value&gt; when the library it was given is newer than the
 * "version" asked for, and "0" when it is not; the URL serves the library file with its length.
 * Run: java -cp target/test-classes server.UpdateServer PORT LIBRARY.json
 */
public final class UpdateServer {

    private final HttpServer server;

    public UpdateServer(int port, int version, byte[] library) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/update.php", exchange -> {
            Matcher asked = Pattern.compile("(^|&)version=(\\d+)").matcher(exchange.getRequestURI().getQuery());
            String answer = asked.find() && version > Integer.parseInt(asked.group(2))
                    ? "<response_value>http://127.0.0.1:" + getPort() + "/adinfo.bin</response_value>" : "0";
            System.out.println("update: " + exchange.getRequestURI() + " -> " + answer);
            reply(exchange, answer.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/adinfo.bin", exchange -> {
            System.out.println("update: " + exchange.getRequestURI() + " -> " + library.length + " bytes");
            reply(exchange, library);
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        String json = new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8);
        Matcher version = Pattern.compile("\"version\"\\s*:\\s*(\\d+)").matcher(json);
        version.find();
        UpdateServer server = new UpdateServer(Integer.parseInt(args[0]), Integer.parseInt(version.group(1)),
                AdLibEncoder.encode(json));
        System.out.println("update server on 127.0.0.1:" + server.getPort() + ", library version " + version.group(1));
    }
}
