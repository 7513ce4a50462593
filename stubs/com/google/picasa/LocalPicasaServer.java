/*
 * Stand-in for the Picasa Web Albums API (picasaweb.google.com/data/feed/api/user/default, the
 * Google Photos albums the app reads), which cannot be had: a small working replacement on
 * 127.0.0.1. It serves the albums and photos it is given as the API's JSON feeds (alt=json:
 * kind=album lists the albums, /albumid/ID with kind=photo an album's photos, with gphoto$ fields,
 * content src and media$thumbnail), and the photos' bytes at their src and thumbnail addresses.
 * Feeds need an OAuth bearer token (401 without one). Point the app at it with the system property
 * "talnorio.picasa.url" = getFeedUrl().
 */
package com.google.picasa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LocalPicasaServer {

    private static final String FEED = "/data/feed/api/user/default";

    private static class Photo {
        String id;
        long timestamp;
        int width;
        int height;
        byte[] bytes;
    }

    private final Map<String, String> mAlbums = new ConcurrentHashMap<>();
    private final Map<String, List<Photo>> mPhotos = new ConcurrentHashMap<>();
    private final Map<String, byte[]> mFiles = new ConcurrentHashMap<>();
    private HttpServer mServer;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The signed-in user's feed address, for the setting "talnorio.picasa.url". */
    public String getFeedUrl() {
        return base() + FEED;
    }

    public void addAlbum(String albumId, String title) {
        mAlbums.put(albumId, title);
        mPhotos.put(albumId, new ArrayList<Photo>());
    }

    /** A photo (its JPEG bytes) in an album; its src is {@code photoUrl(photoId)}. */
    public void addPhoto(String albumId, String photoId, long timestamp, int width, int height, byte[] jpeg) {
        Photo photo = new Photo();
        photo.id = photoId;
        photo.timestamp = timestamp;
        photo.width = width;
        photo.height = height;
        photo.bytes = jpeg;
        mPhotos.get(albumId).add(photo);
        mFiles.put("/photos/" + photoId + ".jpg", jpeg);
        // The thumbnail address serves the full photo bytes unchanged, whereas the real service
        // returns a scaled-down thumbnail image.
        mFiles.put("/thumbs/" + photoId + ".jpg", jpeg);
    }

    public String photoUrl(String photoId) {
        return base() + "/photos/" + photoId + ".jpg";
    }

    private String base() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] file = mFiles.get(path);
        if (file != null) {
            reply(exchange, 200, "image/jpeg", file);
            return;
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        // Any non-empty bearer value is accepted here, unlike the real API, which checks the OAuth
        // token and refuses one that is invalid or expired.
        if (auth == null || !auth.startsWith("Bearer ") || auth.length() <= 7) {
            reply(exchange, 401, "text/plain", "Token invalid".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONArray entries = new JSONArray();
            // Query parameters such as alt and kind are ignored, so the answer is always JSON and
            // the user feed always lists albums, whereas GData feeds give Atom XML unless alt=json
            // is asked for.
            if (path.equals(FEED)) {
                for (Map.Entry<String, String> album : mAlbums.entrySet()) {
                    entries.put(new JSONObject().put("gphoto$id", text(album.getKey())).put("title", text(album.getValue()))
                            .put("gphoto$numphotos", text(Integer.toString(mPhotos.get(album.getKey()).size()))));
                }
            } else if (path.startsWith(FEED + "/albumid/") && mPhotos.containsKey(path.substring(FEED.length() + 9))) {
                for (Photo photo : mPhotos.get(path.substring(FEED.length() + 9))) {
                    entries.put(new JSONObject().put("gphoto$id", text(photo.id))
                            .put("gphoto$timestamp", text(Long.toString(photo.timestamp)))
                            .put("gphoto$width", text(Integer.toString(photo.width)))
                            .put("gphoto$height", text(Integer.toString(photo.height)))
                            .put("gphoto$size", text(Integer.toString(photo.bytes.length)))
                            .put("content", new JSONObject().put("type", "image/jpeg").put("src", photoUrl(photo.id)))
                            .put("media$group", new JSONObject().put("media$thumbnail", new JSONArray()
                                    .put(new JSONObject().put("url", base() + "/thumbs/" + photo.id + ".jpg")))));
                }
            } else {
                reply(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = new JSONObject().put("feed", new JSONObject().put("entry", entries)).toString()
                    .getBytes(StandardCharsets.UTF_8);
            reply(exchange, 200, "application/json", body);
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static JSONObject text(String value) throws JSONException {
        return new JSONObject().put("$t", value);
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
