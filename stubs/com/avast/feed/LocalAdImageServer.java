// Stand-in for the ad networks' image hosts (the CDNs their ads' image URLs point to), on
// 127.0.0.1: serves plain one-colour PNGs of the size and colour its URLs name. The ad network
// stand-ins (com.facebook.ads, com.google.android.gms.ads, com.mopub) give these URLs as their
// ads' image assets, so the feed loads them over HTTP like any ad creative.
package com.avast.feed;

import android.graphics.Bitmap;
import android.net.Uri;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;

public final class LocalAdImageServer {

    private static HttpServer sServer;

    private LocalAdImageServer() {
    }

    /** The URL of a plain image (the server starts on first use). */
    public static synchronized String url(String name, int width, int height, int color) {
        if (sServer == null) {
            try {
                sServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException("no loopback port for the ad images", e);
            }
            sServer.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            sServer.start();
        }
        return "http://127.0.0.1:" + sServer.getAddress().getPort() + "/" + name + ".png?w=" + width + "&h=" + height
                + "&c=" + Integer.toHexString(color);
    }

    /** The image a URL of this server names. */
    public static Bitmap bitmap(String url) {
        Uri uri = Uri.parse(url);
        Bitmap bitmap = Bitmap.createBitmap(Integer.parseInt(uri.getQueryParameter("w")),
                Integer.parseInt(uri.getQueryParameter("h")), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor((int) Long.parseLong(uri.getQueryParameter("c"), 16));
        return bitmap;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        byte[] body;
        try {
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            bitmap("http://127.0.0.1" + exchange.getRequestURI()).compress(Bitmap.CompressFormat.PNG, 100, png);
            body = png.toByteArray();
        } catch (RuntimeException e) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
