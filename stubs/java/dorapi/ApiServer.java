package dorapi;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * Stand-in for the API server audioapp.example/dor_api, which cannot be had: it answers from a media
 * folder (a folder a month, a file an episode) and serves the files, on loopback as the HTTP proxy.
 */
public class ApiServer {
    public static HttpServer start(File media, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/dor_api/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            try {
                if (path.equals("/dor_api/api/month")) {
                    body = list(media, "month", "month_id");
                } else if (path.startsWith("/dor_api/api/bhoot/")) {
                    body = list(new File(media, path.substring(19)), "week", "link");
                } else {
                    body = Files.readAllBytes(new File(media, path.replaceFirst("/dor_api/media/", "")).toPath());
                }
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } catch (Exception e) {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
        return server;
    }

    // {"0":[{name: a file's name, key: its month_id or link}]} for the files of dir.
    private static byte[] list(File dir, String name, String key) throws Exception {
        File[] files = dir.listFiles();
        Arrays.sort(files);
        JSONArray rows = new JSONArray();
        for (File file : files) {
            String id = new URI(null, null, file.getName(), null).getRawPath();
            if (key.equals("link")) {
                id = new URI("http", "audioapp.example", "/dor_api/media/" + dir.getName() + "/" + file.getName(), null).toASCIIString();
            }
            rows.put(new JSONObject().put(name, file.getName()).put(key, id));
        }
        return new JSONObject().put("0", rows).toString().getBytes("UTF-8");
    }
}
