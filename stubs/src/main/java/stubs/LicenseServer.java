// Stand-in for the mod's licence server (stubs/), a Firebase realtime database on 127.0.0.1 that
// holds no key: every lookup answers Firebase's "null", every write is refused. It makes no key and
// never accepts one.
package stubs;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LicenseServer {
    private LicenseServer() { }

    /** Starts on a free port; the mod's setting melurautofish.licenseUrl takes url(server). */
    public static HttpServer start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            exchange.getRequestBody().readAllBytes();
            if ("GET".equals(exchange.getRequestMethod())) {
                byte[] body = "null".getBytes();
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                // Refused writes get 403 with no body here, while Firebase answers 401 with a JSON
                // error.
                exchange.sendResponseHeaders(403, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }
}
