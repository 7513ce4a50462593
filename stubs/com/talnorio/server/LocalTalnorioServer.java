// Stand-in for the app backend (ws.*.example, server.ServerUrls) that cannot be had: a small
// working replacement on 127.0.0.1. It creates shared moments ("talnorios") with a token and URL,
// takes their uploaded photos and videos, cancels uploads, lists a moment's photo URLs and keeps
// sharing sessions and app events; it registers email accounts, logs them in (a wrong password is
// refused with 500, as the app expects) and logs out; it registers Google+ users (kept by Google+ id:
// the same user gets the same account again; a request without the user's id and mail is refused); it records cloud-backup subscription accounts
// and backed-up photos (each gets a photo_id). Point the app at it with the system property
// AppConfiguration.SERVER_URL_PROPERTY = getUrl() before ServerUrls is first used.
package com.talnorio.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class LocalTalnorioServer {

    /** A request's form fields (repeated names keep every value) and uploaded files. */
    public static class Form {
        public final Map<String, List<String>> fields = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        public String get(String name) {
            List<String> values = fields.get(name);
            return values == null ? null : values.get(0);
        }

        void add(String name, String value) {
            List<String> values = fields.get(name);
            if (values == null) {
                values = new ArrayList<>();
                fields.put(name, values);
            }
            values.add(value);
        }
    }

    /** A shared moment created on the backend with what was uploaded to it. */
    public static class Talnorio {
        public final String token;
        public final Form created;
        public final List<Form> items = Collections.synchronizedList(new ArrayList<Form>());
        public final List<Form> videos = Collections.synchronizedList(new ArrayList<Form>());
        public volatile boolean cancelled;

        Talnorio(String token, Form created) {
            this.token = token;
            this.created = created;
        }
    }

    private final int mPhotoLimit;
    private final Map<String, Talnorio> mTalnorios = new ConcurrentHashMap<>();
    private final Map<String, List<Form>> mRequests = new ConcurrentHashMap<>();
    /** Registered accounts by email: { account id, password }. */
    private final Map<String, String[]> mAccounts = new ConcurrentHashMap<>();
    /** Registered Google+ users by Google+ id: { account id, mail }. */
    private final Map<String, String[]> mGplusAccounts = new ConcurrentHashMap<>();
    private final AtomicInteger mAccountCount = new AtomicInteger();
    private HttpServer mServer;
    /**
     * The port of the first server started here; later servers take it again, since ServerUrls
     * keeps the address it read first.
     */
    private static int sPort;

    public LocalTalnorioServer(int photoLimitForService) {
        mPhotoLimit = photoLimitForService;
    }

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), sPort), 0);
        sPort = mServer.getAddress().getPort();
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The backend address, ending in "/". */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort() + "/";
    }

    /** The mail of the Google+ user registered with this id, or null. */
    public String getGplusMail(String gplusId) {
        String[] account = mGplusAccounts.get(gplusId);
        return account == null ? null : account[1];
    }

    public Talnorio getTalnorio(String token) {
        return mTalnorios.get(token);
    }

    /** The requests made to a path (e.g. "events/create"), oldest first. */
    public List<Form> getRequests(String path) {
        List<Form> forms = mRequests.get(path);
        return forms == null ? Collections.<Form>emptyList() : forms;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        Form form = parse(exchange.getRequestHeaders().getFirst("Content-Type"), read(exchange.getRequestBody()));
        mRequests.computeIfAbsent(path, p -> Collections.synchronizedList(new ArrayList<Form>())).add(form);
        try {
            JSONObject reply = new JSONObject();
            int status = 200;
            Talnorio talnorio = form.get("token") == null ? null : mTalnorios.get(form.get("token"));
            switch (path) {
                case "talnorios/create":
                    String token = "t" + (mTalnorios.size() + 1);
                    mTalnorios.put(token, new Talnorio(token, form));
                    reply.put("token", token).put("url", getUrl() + "m/" + token)
                            .put("photo_limit_for_service", mPhotoLimit);
                    break;
                case "talnorios/upload_item":
                case "talnorios/upload_video":
                case "talnorios/cancel_uploading":
                case "talnorios/photo_urls":
                    if (talnorio == null) {
                        status = 404;
                        reply.put("error", "unknown token");
                    } else if (path.endsWith("upload_item")) {
                        talnorio.items.add(form);
                    } else if (path.endsWith("upload_video")) {
                        talnorio.videos.add(form);
                    } else if (path.endsWith("cancel_uploading")) {
                        talnorio.cancelled = true;
                    } else {
                        JSONArray urls = new JSONArray();
                        for (int i = 0; i < talnorio.items.size(); i++) {
                            urls.put(getUrl() + "photos/" + talnorio.token + "/" + i);
                        }
                        reply.put("photo_urls", urls);
                    }
                    break;
                case "users/register_email":
                    if (form.get("email") == null || mAccounts.containsKey(form.get("email"))) {
                        status = 500;
                        reply.put("error", "email taken");
                    } else {
                        String accountId = "a" + mAccountCount.incrementAndGet();
                        mAccounts.put(form.get("email"), new String[]{accountId, form.get("password")});
                        reply.put("account_id", accountId);
                    }
                    break;
                case "users/login_email":
                    String[] account = form.get("email") == null ? null : mAccounts.get(form.get("email"));
                    if (account == null || !account[1].equals(form.get("password"))) {
                        status = 500;
                        reply.put("error", "wrong email or password");
                    } else {
                        reply.put("account_id", account[0]);
                    }
                    break;
                case "users/register_gplus":
                    JSONObject gplusUser = object(form.get("gplus_user"));
                    if (gplusUser == null || gplusUser.optString("gplus_id").isEmpty() || gplusUser.optString("mail").isEmpty()) {
                        status = 400;
                        reply.put("error", "gplus_user with gplus_id and mail needed");
                    } else {
                        String[] gplusAccount = mGplusAccounts.computeIfAbsent(gplusUser.getString("gplus_id"),
                                id -> new String[]{"a" + mAccountCount.incrementAndGet(), gplusUser.optString("mail")});
                        // the profile picture's address (nothing is served there)
                        reply.put("account_id", gplusAccount[0]).put("image", getUrl() + "users/" + gplusAccount[0] + "/image");
                    }
                    break;
                case "myroll_cloud/save_backed_up_photo":
                    reply.put("photo_id", Integer.toString(getRequests(path).size()));
                    break;
                default:
                    // users, sessions, events, sharing sessions and subscription accounts are kept as requests
                    break;
            }
            byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json");
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static Form parse(String contentType, byte[] body) throws IOException {
        Form form = new Form();
        // ISO-8859-1 maps bytes to chars one to one, so file parts keep their bytes
        String text = new String(body, StandardCharsets.ISO_8859_1);
        if (contentType != null && contentType.startsWith("application/json")) {
            try {
                JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    form.add(key, json.optString(key, null));
                }
            } catch (JSONException e) {
                throw new IOException(e);
            }
        } else if (contentType != null && contentType.startsWith("multipart/form-data")) {
            String boundary = contentType.substring(contentType.indexOf("boundary=") + 9);
            // httpmime may name a charset after the boundary
            boundary = "--" + (boundary.indexOf(';') < 0 ? boundary : boundary.substring(0, boundary.indexOf(';'))).replace("\"", "").trim();
            for (String part : text.split(boundary)) {
                int headersEnd = part.indexOf("\r\n\r\n");
                if (headersEnd < 0) {
                    continue;
                }
                String headers = part.substring(0, headersEnd);
                String value = part.substring(headersEnd + 4, part.length() - 2);
                String name = attribute(headers, "name");
                if (attribute(headers, "filename") != null) {
                    form.files.put(name, value.getBytes(StandardCharsets.ISO_8859_1));
                } else {
                    form.add(name, new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (!text.isEmpty()) {
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                form.add(name, eq < 0 ? null : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    /** The JSON object a field holds, or null when it holds none. */
    private static JSONObject object(String text) {
        try {
            return text == null ? null : new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }

    private static String attribute(String headers, String name) {
        String key = " " + name + "=\"";
        int start = headers.indexOf(key);
        if (start < 0) {
            start = headers.indexOf(";" + name + "=\"");
        }
        if (start < 0) {
            return null;
        }
        start += key.length();
        return headers.substring(start, headers.indexOf('"', start));
    }
}
