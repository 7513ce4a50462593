// Stand-in for the identity service of the partner id SDK (POST /v1/android/identity, address not
// in the code): a plain HTTP server on 127.0.0.1 that keeps the partner id backed up for each
// profile id and package (an IdentityRequest with a partner id) and answers the kept one (empty if
// none) to a restore request (without one). The SDK reaches it when the system property
// "avast.partner.endpoint" holds getEndpoint().
package com.avast.control;

import com.avast.control.proto.AndroidProto;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class LocalIdentityServer {

    private final HttpServer mServer;
    private final Map<String, String> mPartnerIds = new ConcurrentHashMap<>();
    private final List<AndroidProto.IdentityRequest> mRequests = new CopyOnWriteArrayList<>();

    public LocalIdentityServer() throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        mServer.createContext("/v1/android/identity", this::answer);
    }

    public LocalIdentityServer start() {
        mServer.start();
        return this;
    }

    public void stop() {
        mServer.stop(0);
    }

    public String getEndpoint() {
        return "http://127.0.0.1:" + mServer.getAddress().getPort();
    }

    /** The requests received so far. */
    public List<AndroidProto.IdentityRequest> getRequests() {
        return mRequests;
    }

    /** The partner id backed up for a profile id and package, or null. */
    public String getPartnerId(String profileId, String packageName) {
        return mPartnerIds.get(profileId + "/" + packageName);
    }

    private void answer(HttpExchange exchange) throws IOException {
        AndroidProto.IdentityRequest request;
        try (InputStream in = exchange.getRequestBody()) {
            request = AndroidProto.IdentityRequest.parseFrom(in);
        }
        mRequests.add(request);
        String key = request.getProfileId() + "/" + request.getPackageName();
        if (request.hasPartnerId()) {
            mPartnerIds.put(key, request.getPartnerId());
        }
        AndroidProto.IdentityResponse.Builder response = AndroidProto.IdentityResponse.newBuilder();
        String partnerId = mPartnerIds.get(key);
        if (partnerId != null) {
            response.setPartnerId(partnerId);
        }
        byte[] body = response.build().toByteArray();
        exchange.getResponseHeaders().add("Content-Type", "application/octet-stream");
        exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
