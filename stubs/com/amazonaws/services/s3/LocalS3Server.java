/*
 * Stand-in for Amazon S3 (the "myroll-cloud" bucket the backup uploads to), which cannot be had: a
 * small working replacement on 127.0.0.1 that stores what is PUT at /{bucket}/{key} (with the
 * uploader's identity) and serves it back on GET. Point the app at it with the system property
 * "talnorio.s3.url" = getUrl().
 */
package com.amazonaws.services.s3;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

public class LocalS3Server {

    private final Map<String, byte[]> mObjects = new TreeMap<>();
    private final Map<String, String> mOwners = new TreeMap<>();
    private HttpServer mServer;

    public void start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The stored objects by "bucket/key". */
    public synchronized Map<String, byte[]> getObjects() {
        return new TreeMap<>(mObjects);
    }

    /** The identity that uploaded an object ("bucket/key"). */
    public synchronized String getOwner(String object) {
        return mOwners.get(object);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String object = URLDecoder.decode(exchange.getRequestURI().getRawPath().substring(1), "UTF-8");
        byte[] body;
        int status = 200;
        if ("PUT".equals(exchange.getRequestMethod())) {
            byte[] bytes = read(exchange.getRequestBody());
            synchronized (this) {
                // Only the bytes and the identity header are kept here, where S3 also stores the
                // content type and other metadata and returns them on GET.
                mObjects.put(object, bytes);
                mOwners.put(object, exchange.getRequestHeaders().getFirst("x-amz-meta-identity"));
            }
            exchange.getResponseHeaders().set("ETag", "\"" + md5(bytes) + "\"");
            body = new byte[0];
        } else {
            synchronized (this) {
                body = mObjects.get(object);
            }
            if (body == null) {
                status = 404;
                body = "<Error><Code>NoSuchKey</Code></Error>".getBytes("UTF-8");
            }
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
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

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
