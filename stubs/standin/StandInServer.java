/*
 * Stand-in server for the outside services the app calls and that can't be had here: the Twitter
 * API (statuses/show.json by id, answered from a JSON file of statuses) and yfrog (a key's
 * ":iphone" address, which arrives as a proxy request for http://yfrog.com/<key>:iphone, answers
 * 301 to that key's video file in a folder, which this server also serves under /video/).
 * Point the app at it with the "twitter_api_base" setting and the JVM's http.proxyHost/http.proxyPort.
 *
 *   usage: StandInServer <port> <statuses.json> <video folder>
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class StandInServer implements HttpHandler {

    private final HttpServer mServer;
    private final Map<String, JSONObject> mStatuses = new HashMap<String, JSONObject>();
    private final File mVideoDir;

    public StandInServer(int port, File statuses, File videoDir) throws IOException, JSONException {
        JSONArray array = new JSONArray(new String(Files.readAllBytes(statuses.toPath()), StandardCharsets.UTF_8));
        for (int i = 0; i < array.length(); i++) {
            JSONObject status = array.getJSONObject(i);
            mStatuses.put(status.getString("id_str"), status);
        }
        mVideoDir = videoDir;
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this);
        mServer.start();
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        // A proxied request carries an absolute URI with a host; a direct one has only the Host
        // header.
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host");
        File video = path.startsWith("/video/") ? videoFile(path.substring(7)) : null;
        try {
            if (host != null && host.matches("(www\\.)?yfrog\\.(com|us)(:\\d+)?")) {
                yfrog(exchange, path.substring(1));
            } else if (path.endsWith("/statuses/show.json")) {
                // The Twitter API 1.1 requires an authenticated request, but this server answers
                // any request, and the value is matched without URL-decoding.
                String id = queryParameter(uri.getRawQuery(), "id");
                JSONObject status = id == null ? null : mStatuses.get(id);
                if (status == null) {
                    // The Twitter API's not-found body carries an errors array, not this single
                    // error field.
                    send(exchange, 404, "application/json", "{\"error\":\"no such status\"}");
                } else {
                    send(exchange, 200, "application/json", status.toString());
                }
            } else if (video != null) {
                exchange.getResponseHeaders().set("Content-Type", "video/mp4");
                exchange.sendResponseHeaders(200, video.length());
                OutputStream out = exchange.getResponseBody();
                Files.copy(video.toPath(), out);
                out.close();
            } else {
                send(exchange, 404, "text/plain", "not found");
            }
        } finally {
            exchange.close();
        }
    }

    /** "<key>:iphone" answers 301 to the key's video file; "<key>" is the key's page. */
    private void yfrog(HttpExchange exchange, String page) throws IOException {
        boolean iphone = page.endsWith(":iphone");
        String key = iphone ? page.substring(0, page.length() - 7) : page;
        File video = videoFileForKey(key);
        if (video == null) {
            send(exchange, 404, "text/plain", "not found");
        } else if (iphone) {
            exchange.getResponseHeaders().set("Location",
                    "http://127.0.0.1:" + getPort() + "/video/" + video.getName());
            exchange.sendResponseHeaders(301, -1);
        } else {
            send(exchange, 200, "text/html", "<html><body>" + key + "</body></html>");
        }
    }

    private File videoFileForKey(String key) {
        File[] files = mVideoDir.listFiles();
        if (files != null && !key.isEmpty()) {
            for (File file : files) {
                if (file.getName().startsWith(key + ".")) {
                    return file;
                }
            }
        }
        return null;
    }

    private File videoFile(String name) {
        File file = new File(mVideoDir, name);
        return !name.contains("/") && file.isFile() ? file : null;
    }

    private static String queryParameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2]));
        System.out.println("stand-in server on http://127.0.0.1:" + server.getPort()
                + "/ (Twitter API base http://127.0.0.1:" + server.getPort() + "/1.1/)");
    }
}
