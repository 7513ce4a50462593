// Stand-in for the Google Geocoding web API (maps.googleapis.com/maps/api/geocode/json) that the
// moments list asks for a moment's place: a small working replacement on 127.0.0.1. It holds a
// table of places (name and centre) it is given and answers a reverse lookup ("latlng=lat,lng")
// with the places within their radius, nearest first, in the API's JSON form ("status",
// "results"[].formatted_address, types); "ZERO_RESULTS" when none is near, "INVALID_REQUEST" when
// latlng is missing or not two numbers. Point the app at it with the system property "talnorio.geocode.url" = getUrl().
package com.google.maps;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class LocalGeocodingServer {

    public static final String URL_PROPERTY = "talnorio.geocode.url";

    private static final double EARTH_RADIUS_M = 6371000;

    /** A named place: its centre and how far from it a point still belongs to it. */
    private static class Place {
        final String address;
        final double lat;
        final double lng;
        final double radiusM;

        Place(String address, double lat, double lng, double radiusM) {
            this.address = address;
            this.lat = lat;
            this.lng = lng;
            this.radiusM = radiusM;
        }
    }

    private final List<Place> mPlaces = Collections.synchronizedList(new ArrayList<Place>());
    private final List<String> mQueries = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer mServer;

    /** Adds a place to the table. */
    public LocalGeocodingServer place(String address, double lat, double lng, double radiusM) {
        mPlaces.add(new Place(address, lat, lng, radiusM));
        return this;
    }

    public LocalGeocodingServer start() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/maps/api/geocode/json", this::geocode);
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    /** The base address the app puts before "/maps/api/geocode/json". */
    public String getUrl() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The latlng values asked for, in order. */
    public List<String> getQueries() {
        return new ArrayList<>(mQueries);
    }

    private void geocode(HttpExchange exchange) throws IOException {
        String latlng = null;
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // Only the latlng parameter is read and any key is ignored, whereas the real
                // Geocoding API turns away a request without an API key with REQUEST_DENIED and
                // also answers forward lookups by address, which this stub reports as
                // INVALID_REQUEST.
                if (eq > 0 && pair.substring(0, eq).equals("latlng")) {
                    latlng = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                }
            }
        }
        JSONObject answer = new JSONObject();
        try {
            String[] parts = latlng == null ? new String[0] : latlng.split(",");
            if (parts.length != 2 || !isNumber(parts[0]) || !isNumber(parts[1])) {
                answer.put("status", "INVALID_REQUEST").put("results", new JSONArray());
            } else {
                mQueries.add(latlng);
                final double lat = Double.parseDouble(parts[0].trim());
                final double lng = Double.parseDouble(parts[1].trim());
                List<Place> near = new ArrayList<>();
                synchronized (mPlaces) {
                    for (Place place : mPlaces) {
                        if (distance(lat, lng, place.lat, place.lng) <= place.radiusM) {
                            near.add(place);
                        }
                    }
                }
                Collections.sort(near, new Comparator<Place>() {
                    @Override
                    public int compare(Place a, Place b) {
                        return Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng));
                    }
                });
                JSONArray results = new JSONArray();
                for (Place place : near) {
                    // Every result carries the same fixed types and only formatted_address and
                    // geometry, unlike the real API, which gives each result its own types plus
                    // address_components and place_id.
                    results.put(new JSONObject().put("formatted_address", place.address)
                            .put("types", new JSONArray().put("locality").put("political"))
                            .put("geometry", new JSONObject().put("location",
                                    new JSONObject().put("lat", place.lat).put("lng", place.lng))));
                }
                answer.put("status", near.isEmpty() ? "ZERO_RESULTS" : "OK").put("results", results);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean isNumber(String text) {
        try {
            Double.parseDouble(text.trim());
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    /** Great-circle distance in metres (haversine). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
                * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS_M * Math.asin(Math.min(1, Math.sqrt(a)));
    }
}
