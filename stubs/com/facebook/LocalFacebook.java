// Not a class of the SDK: the Facebook that the facebook-android-sdk stand-ins talk to, kept in
// this process. One fixed test user; a login (FacebookActivity) gives it a token holding the
// permissions asked for (plus those its current token holds); the Graph requests the app makes
// are answered here: the user (/me), friends, albums, and albums and photos posted, which are kept
// so a test can see them (albums(), photos()). A test may ask the next login to be cancelled or
// to fail.
package com.facebook;

import android.os.Bundle;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public final class LocalFacebook {

    public static final String USER_ID = "100000000000001";
    public static final String USER_FIRST_NAME = "Test";
    public static final String USER_LAST_NAME = "User";
    public static final String USER_EMAIL = "test.user@example.com";

    /** An album created through the Graph API, with the photos posted to it. */
    public static final class Album {
        public final String id;
        public final String name;
        public final String message;
        public final List<Photo> photos = new ArrayList<>();

        Album(String id, String name, String message) {
            this.id = id;
            this.name = name;
            this.message = message;
        }
    }

    /** A photo posted to an album or to the user's photos: by URL or as the uploaded bytes. */
    public static final class Photo {
        public final String id;
        public final String target;
        public final String url;
        public final byte[] picture;

        Photo(String id, String target, String url, byte[] picture) {
            this.id = id;
            this.target = target;
            this.url = url;
            this.picture = picture;
        }
    }

    private enum Outcome { LOG_IN, CANCEL, FAIL }

    private static final Map<String, AccessToken> sTokens = new HashMap<>();
    private static final Map<String, Album> sAlbums = new HashMap<>();
    private static final List<Album> sAlbumList = new ArrayList<>();
    private static final List<Photo> sPhotos = new ArrayList<>();
    private static Outcome sNextLogin = Outcome.LOG_IN;
    private static long sNextId = 200000000000001L;

    private LocalFacebook() {
    }

    /** The next login is cancelled by the user. */
    public static synchronized void cancelNextLogin() {
        sNextLogin = Outcome.CANCEL;
    }

    /** The next login fails with an error. */
    public static synchronized void failNextLogin() {
        sNextLogin = Outcome.FAIL;
    }

    public static synchronized List<Album> albums() {
        return new ArrayList<>(sAlbumList);
    }

    /** Every photo posted, to albums and to the user's own photos, in order. */
    public static synchronized List<Photo> photos() {
        return new ArrayList<>(sPhotos);
    }

    /**
     * The login screen's work: the test user grants the permissions asked for; the token also holds
     * those of the current token. Null when cancelled; FacebookException when failing.
     */
    static synchronized AccessToken logIn(Collection<String> permissions) {
        Outcome outcome = sNextLogin;
        sNextLogin = Outcome.LOG_IN;
        if (outcome == Outcome.CANCEL) {
            return null;
        }
        if (outcome == Outcome.FAIL) {
            throw new FacebookException("Log in attempt failed");
        }
        Set<String> granted = new LinkedHashSet<>();
        AccessToken current = AccessToken.getCurrentAccessToken();
        if (current != null && USER_ID.equals(current.getUserId())) {
            granted.addAll(current.getPermissions());
        }
        granted.addAll(permissions);
        granted.add("public_profile");
        AccessToken token = new AccessToken(UUID.randomUUID().toString().replace("-", ""), "local",
                USER_ID, granted, Collections.<String>emptySet(),
                new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(60)));
        sTokens.put(token.getToken(), token);
        return token;
    }

    public static synchronized AccessToken token(String token) {
        return sTokens.get(token);
    }

    public static Profile profile() {
        return new Profile(USER_ID, USER_FIRST_NAME, null, USER_LAST_NAME, USER_FIRST_NAME + " " + USER_LAST_NAME, null);
    }

    static synchronized GraphResponse answer(GraphRequest request) {
        AccessToken token = request.getAccessToken();
        if (token == null || sTokens.get(token.getToken()) == null || token.isExpired()) {
            return error(request, 190, "OAuthException", "Invalid OAuth access token.");
        }
        String[] path = request.getGraphPath().replaceFirst("^/", "").split("/");
        String node = "me".equals(path[0]) ? USER_ID : path[0];
        String edge = path.length > 1 ? path[1] : null;
        boolean user = USER_ID.equals(node);
        Album album = sAlbums.get(node);
        if (!user && album == null) {
            return error(request, 803, "OAuthException", "(#803) Some of the aliases you requested do not exist: " + node);
        }
        try {
            if (request.getHttpMethod() == HttpMethod.GET) {
                if (edge == null) {
                    return ok(request, user ? me(token) : json(album));
                } else if (user && "friends".equals(edge)) {
                    // Always an empty list with a total of 0, where the Graph API lists the user's
                    // friends who use the app.
                    return ok(request, new JSONObject().put("data", new JSONArray())
                            .put("summary", new JSONObject().put("total_count", 0)));
                } else if (user && "albums".equals(edge)) {
                    JSONArray data = new JSONArray();
                    for (Album each : sAlbumList) {
                        data.put(json(each));
                    }
                    return ok(request, new JSONObject().put("data", data));
                } else if ("photos".equals(edge)) {
                    JSONArray data = new JSONArray();
                    for (Photo photo : sPhotos) {
                        if (photo.target.equals(node)) {
                            data.put(new JSONObject().put("id", photo.id));
                        }
                    }
                    return ok(request, new JSONObject().put("data", data));
                }
            } else if (request.getHttpMethod() == HttpMethod.POST && edge != null) {
                if (!token.getPermissions().contains("publish_actions")) {
                    return error(request, 200, "OAuthException", "(#200) Requires extended permission: publish_actions");
                }
                Bundle params = request.getParameters();
                if (user && "albums".equals(edge)) {
                    if (params.getString("name") == null) {
                        return error(request, 100, "OAuthException", "(#100) Invalid parameter");
                    }
                    Album created = new Album(nextId(), params.getString("name"), params.getString("message"));
                    sAlbums.put(created.id, created);
                    sAlbumList.add(created);
                    return ok(request, new JSONObject().put("id", created.id));
                } else if ("photos".equals(edge)) {
                    String url = params.getString("url");
                    byte[] picture = params.getByteArray("picture");
                    if (url == null && picture == null) {
                        return error(request, 324, "OAuthException", "(#324) Requires upload file");
                    }
                    Photo photo = new Photo(nextId(), node, url, picture);
                    sPhotos.add(photo);
                    if (album != null) {
                        album.photos.add(photo);
                    }
                    return ok(request, new JSONObject().put("id", photo.id).put("post_id", USER_ID + "_" + photo.id));
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return error(request, 2500, "OAuthException", "Unknown path components: " + request.getGraphPath());
    }

    private static JSONObject me(AccessToken token) throws JSONException {
        Profile profile = profile();
        JSONObject me = new JSONObject().put("id", profile.getId()).put("name", profile.getName())
                .put("first_name", profile.getFirstName()).put("last_name", profile.getLastName());
        if (token.getPermissions().contains("email")) {
            me.put("email", USER_EMAIL);
        }
        return me;
    }

    private static JSONObject json(Album album) throws JSONException {
        return new JSONObject().put("id", album.id).put("name", album.name).put("count", album.photos.size());
    }

    private static String nextId() {
        return Long.toString(sNextId++);
    }

    private static GraphResponse ok(GraphRequest request, JSONObject json) {
        return new GraphResponse(request, json, null);
    }

    private static GraphResponse error(GraphRequest request, int code, String type, String message) {
        return new GraphResponse(request, null, new FacebookRequestError(400, code, type, message));
    }
}
