/*
 * Serves search and video lookups over HTTP on a loopback port the system picks, answering with
 * hand-built JSON from a tab-separated catalogue file.
 */
package stub.youtube;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the YouTube Data API v3 (search and videos) on 127.0.0.1, answering from
 * stubs/stub/youtube/catalogue.tsv.
 */
public class DataApiServer implements HttpHandler {

    /** One catalogue line. */
    static class Video {
        String id, title, duration;
        long views, likes;
        Set<String> words;
    }

    final List<Video> catalogue = new ArrayList<>();
    final AtomicInteger requests = new AtomicInteger();
    HttpServer server;

    public static DataApiServer start() throws IOException {
        DataApiServer api = new DataApiServer();
        for (String line : Files.readAllLines(Paths.get("stubs/stub/youtube/catalogue.tsv"), StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] cols = line.split("\t");
            Video video = new Video();
            video.id = cols[0];
            video.title = cols[1];
            video.duration = cols[2];
            video.views = Long.parseLong(cols[3]);
            video.likes = Long.parseLong(cols[4]);
            video.words = words(video.title);
            api.catalogue.add(video);
        }
        api.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        api.server.createContext("/", api);
        api.server.start();
        return api;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        String body;
        try {
            // Neither route checks the part parameter or an API key, whereas the YouTube Data API
            // rejects a request without part and one with neither a key nor OAuth.
            if (path.equals("/youtube/v3/search")) {
                body = search(params);
            } else if (path.equals("/youtube/v3/videos")) {
                body = videos(params);
            } else {
                status = 404;
                body = error(404, "Not Found");
            }
        } catch (IllegalArgumentException e) {
            // bad pageToken or maxResults
            status = 400;
            body = error(400, "Invalid value: " + e.getMessage());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    String search(Map<String, String> params) {
        Set<String> asked = words(params.containsKey("q") ? params.get("q") : "");
        List<Video> found = new ArrayList<>();
        Map<Video, Integer> shared = new HashMap<>();
        // Only catalogue videos whose titles share a word with q are returned, whereas real search
        // also returns channels and playlists unless type is video.
        for (Video video : catalogue) {
            int score = 0;
            for (String word : asked) {
                if (video.words.contains(word)) {
                    score++;
                }
            }
            if (score > 0) {
                found.add(video);
                shared.put(video, score);
            }
        }
        String order = params.containsKey("order") ? params.get("order") : "relevance";
        Comparator<Video> comparator;
        if (order.equals("viewCount")) {
            comparator = (a, b) -> Long.compare(b.views, a.views);
        } else if (order.equals("rating")) {
            // The rating order sorts by like count alone, unlike the real API's own rating order.
            comparator = (a, b) -> Long.compare(b.likes, a.likes);
        } else {
            comparator = (a, b) -> shared.get(b) - shared.get(a);
        }
        // stable sort: ties keep catalogue order
        Collections.sort(found, comparator);

        int max = params.containsKey("maxResults") ? Integer.parseInt(params.get("maxResults")) : 5;
        if (max < 0) {
            throw new IllegalArgumentException("maxResults");
        }
        max = Math.min(max, 50);
        int offset = 0;
        String token = params.get("pageToken");
        if (token != null && !token.isEmpty()) {
            String decoded = new String(Base64.getUrlDecoder().decode(token), StandardCharsets.UTF_8);
            if (!decoded.startsWith("offset:")) {
                throw new IllegalArgumentException("pageToken");
            }
            offset = Integer.parseInt(decoded.substring(7));
            if (offset < 0 || offset > found.size()) {
                throw new IllegalArgumentException("pageToken");
            }
        }
        int end = Math.min(found.size(), offset + max);

        StringBuilder json = new StringBuilder("{");
        if (end < found.size()) {
            String next = Base64.getUrlEncoder().withoutPadding()
                    .encodeToString(("offset:" + end).getBytes(StandardCharsets.UTF_8));
            json.append("\"nextPageToken\":").append(quote(next)).append(',');
        }
        json.append("\"pageInfo\":{\"totalResults\":").append(found.size())
                .append(",\"resultsPerPage\":").append(max).append("},\"items\":[");
        // Each item carries only the video id and title, unlike the real response, which also has
        // kind, etag and a fuller snippet.
        for (int i = offset; i < end; i++) {
            Video video = found.get(i);
            json.append(i > offset ? "," : "")
                    .append("{\"id\":{\"kind\":\"youtube#video\",\"videoId\":").append(quote(video.id))
                    .append("},\"snippet\":{\"title\":").append(quote(video.title)).append("}}");
        }
        return json.append("]}").toString();
    }

    String videos(Map<String, String> params) {
        StringBuilder json = new StringBuilder("{\"items\":[");
        boolean first = true;
        for (String id : (params.containsKey("id") ? params.get("id") : "").split(",")) {
            for (Video video : catalogue) {
                if (video.id.equals(id)) {
                    // Both contentDetails and statistics are always returned whatever part asks
                    // for, whereas the real API returns only the requested parts.
                    json.append(first ? "" : ",")
                            .append("{\"id\":").append(quote(video.id))
                            .append(",\"contentDetails\":{\"duration\":").append(quote(video.duration))
                            .append("},\"statistics\":{\"viewCount\":").append(quote(String.valueOf(video.views)))
                            .append(",\"likeCount\":").append(quote(String.valueOf(video.likes))).append("}}");
                    first = false;
                }
            }
        }
        return json.append("]}").toString();
    }

    static String error(int code, String message) {
        return "{\"error\":{\"code\":" + code + ",\"message\":" + quote(message) + "}}";
    }

    static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^a-z0-9]+")));
        words.remove("");
        return words;
    }

    static String quote(String text) {
        StringBuilder out = new StringBuilder("\"");
        for (char ch : text.toCharArray()) {
            if (ch == '"' || ch == '\\') {
                out.append('\\').append(ch);
            } else if (ch < 0x20) {
                out.append(String.format("\\u%04x", (int) ch));
            } else {
                out.append(ch);
            }
        }
        return out.append('"').toString();
    }
}
