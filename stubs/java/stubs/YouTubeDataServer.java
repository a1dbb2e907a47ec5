// Replacement for the YouTube Data API v3 server, which can't be reached here: the search and
// playlistItems calls that the app makes, answered from the playlists in stubs/youtube-data.json
// on a loopback port. Thumbnail URLs point at this server, which serves no images.
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Reads the playlists once at construction and answers each request from that array: handle checks
 * the path, key and maxResults, then builds either a playlist search page or one page of a
 * playlist's videos.
 */
public class YouTubeDataServer {

    public static final Path DATA_FILE = Paths.get("stubs", "youtube-data.json");

    private final HttpServer mServer;
    private final JsonArray mPlaylists;

    private YouTubeDataServer(Path dataFile) throws IOException {
        try (Reader reader = Files.newBufferedReader(dataFile, StandardCharsets.UTF_8)) {
            mPlaylists = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("playlists");
        }
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
    }

    public static YouTubeDataServer start() throws IOException {
        YouTubeDataServer server = new YouTubeDataServer(DATA_FILE);
        server.mServer.start();
        return server;
    }

    /** The scheme, host and port that the app's API_HOST setting takes. */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    public void stop() {
        mServer.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JsonObject body;
        try {
            if (!path.equals("/youtube/v3/search") && !path.equals("/youtube/v3/playlistItems")) {
                throw new ApiError(404, "notFound");
            }
            // Any non-empty key passes, where the real API rejects keys it does not know; the real
            // API's required part parameter is never checked.
            if (isEmpty(query.get("key"))) {
                throw new ApiError(400, "keyInvalid");
            }
            int max = Integer.parseInt(query.getOrDefault("maxResults", "5"));
            if (max < 0 || max > 50) {
                throw new ApiError(400, "invalidMaxResults");
            }
            body = path.equals("/youtube/v3/search") ? search(query.get("q"), max)
                    : playlistItems(query.get("playlistId"), max, query.get("pageToken"));
        } catch (NumberFormatException e) {
            status = 400;
            body = error(status, "invalidParameter");
        } catch (ApiError e) {
            status = e.mStatus;
            body = error(status, e.getMessage());
        }
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JsonObject search(String q, int max) {
        Set<String> wanted = words(q == null ? "" : q);
        JsonArray items = new JsonArray();
        int total = 0;
        for (JsonElement element : mPlaylists) {
            JsonObject playlist = element.getAsJsonObject();
            String title = playlist.get("title").getAsString();
            // Keeps only playlists whose title holds every query word, ignoring case and
            // punctuation; the real search also ranks its results and returns videos and channels,
            // and it gives next page tokens, which this search never does.
            if (!words(title).containsAll(wanted)) {
                continue;
            }
            total++;
            if (items.size() < max) {
                JsonObject id = new JsonObject();
                id.addProperty("kind", "youtube#playlist");
                id.addProperty("playlistId", playlist.get("id").getAsString());
                JsonObject item = new JsonObject();
                item.add("id", id);
                item.add("snippet", snippet(title, playlist.get("id").getAsString()));
                items.add(item);
            }
        }
        return page(items, total, null);
    }

    private JsonObject playlistItems(String playlistId, int max, String pageToken) throws ApiError {
        JsonArray videos = null;
        for (JsonElement element : mPlaylists) {
            if (element.getAsJsonObject().get("id").getAsString().equals(playlistId)) {
                videos = element.getAsJsonObject().getAsJsonArray("videos");
            }
        }
        if (videos == null) {
            throw new ApiError(404, "playlistNotFound");
        }
        // a page token is "P" and the index of the page's first video
        int start = 0;
        if (!isEmpty(pageToken)) {
            // Real tokens are opaque strings; here "P0" and any index at or past the end are
            // refused, and with max 5 on 12 videos the pages come from tokens none, P5 and P10.
            start = pageToken.matches("P\\d{1,9}") ? Integer.parseInt(pageToken.substring(1)) : 0;
            if (start <= 0 || start >= videos.size()) {
                throw new ApiError(400, "invalidPageToken");
            }
        }
        int end = Math.min(videos.size(), start + max);
        JsonArray items = new JsonArray();
        for (int i = start; i < end; i++) {
            JsonObject video = videos.get(i).getAsJsonObject();
            String videoId = video.get("id").getAsString();
            JsonObject snippet = snippet(video.get("title").getAsString(), videoId);
            JsonObject resourceId = new JsonObject();
            resourceId.addProperty("kind", "youtube#video");
            resourceId.addProperty("videoId", videoId);
            snippet.add("resourceId", resourceId);
            snippet.addProperty("position", i);
            JsonObject status = new JsonObject();
            status.addProperty("privacyStatus", video.get("privacyStatus").getAsString());
            JsonObject item = new JsonObject();
            item.add("snippet", snippet);
            item.add("status", status);
            items.add(item);
        }
        return page(items, videos.size(), end < videos.size() ? "P" + end : null);
    }

    private JsonObject snippet(String title, String id) {
        JsonObject thumbnails = new JsonObject();
        for (String size : Arrays.asList("default", "medium", "high")) {
            JsonObject thumbnail = new JsonObject();
            thumbnail.addProperty("url", getUrl() + "/vi/" + id + "/" + size + ".jpg");
            thumbnails.add(size, thumbnail);
        }
        JsonObject snippet = new JsonObject();
        snippet.addProperty("title", title);
        snippet.add("thumbnails", thumbnails);
        return snippet;
    }

    private static JsonObject page(JsonArray items, int total, String nextPageToken) {
        JsonObject pageInfo = new JsonObject();
        pageInfo.addProperty("totalResults", total);
        pageInfo.addProperty("resultsPerPage", items.size());
        JsonObject body = new JsonObject();
        if (nextPageToken != null) {
            body.addProperty("nextPageToken", nextPageToken);
        }
        body.add("pageInfo", pageInfo);
        body.add("items", items);
        return body;
    }

    /**
     * The real error body also carries an errors array with domain and reason, and a readable
     * message in place of the bare reason.
     */
    private static JsonObject error(int status, String reason) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", reason);
        JsonObject body = new JsonObject();
        body.add("error", error);
        return body;
    }

    private static Set<String> words(String text) {
        Set<String> words = new HashSet<>(Arrays.asList(text.toLowerCase().split("[^\\p{L}\\p{N}]+")));
        words.remove("");
        return words;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    private static class ApiError extends Exception {
        final int mStatus;

        ApiError(int status, String reason) {
            super(reason);
            mStatus = status;
        }
    }
}
