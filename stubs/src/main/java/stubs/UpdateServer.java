// Stand-in for the update API (stubs/), on 127.0.0.1: /versions lists the melurautofish-<version>.jar
// files of a folder as releases (version_number, version_type, files[0].url, files[0].filename) and
// /files/<name> serves each file's bytes.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public final class UpdateServer {
    private static final Pattern JAR = Pattern.compile("melurautofish-(.+)\\.jar");

    private UpdateServer() { }

    /** Starts on a free port; the mod's setting melurautofish.updateUrl takes url(server). */
    public static HttpServer start(Path folder) throws IOException {
        Files.createDirectories(folder);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/files/";
        server.createContext("/versions", exchange -> {
            JsonArray releases = new JsonArray();
            List<Path> jars;
            try (Stream<Path> files = Files.list(folder)) {
                // Releases list in lexical file-name order, so melurautofish-1.10.jar comes before
                // melurautofish-1.9.jar.
                jars = files.sorted().toList();
            }
            for (Path jar : jars) {
                Matcher name = JAR.matcher(jar.getFileName().toString());
                if (!name.matches()) continue;
                JsonObject file = new JsonObject();
                file.addProperty("url", base + name.group());
                file.addProperty("filename", name.group());
                JsonObject release = new JsonObject();
                release.addProperty("version_number", name.group(1));
                // Every release is typed "release" here, whatever its version string.
                release.addProperty("version_type", "release");
                release.add("files", new JsonArray());
                release.getAsJsonArray("files").add(file);
                releases.add(release);
            }
            respond(exchange, 200, releases.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/files/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/files/".length());
            Path file = folder.resolve(name);
            if (JAR.matcher(name).matches() && !name.contains("/") && Files.isRegularFile(file)) {
                respond(exchange, 200, Files.readAllBytes(file));
            } else {
                respond(exchange, 404, new byte[0]);
            }
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/versions";
    }

    private static void respond(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) exchange.getResponseBody().write(body);
        exchange.close();
    }
}
