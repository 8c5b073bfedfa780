// Stand-in for the fusion backend (the game's server, which can't be had here): a small HTTP
// server on this machine. Every request is kept (action and form fields); a sign made with another
// open key answers code 1; the login report answers a uid that stays the same for the same
// openUserId, and a token; the order request answers a new orderNo and a notifyUrl; other actions
// answer code 0.
package com.jh.game.backend;

import com.jh.game.sdk.SdkConfig;
import com.jh.game.sdk.fusion.FusionInterface;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class FusionBackend {

    /** One request that reached the backend. */
    public static class Request {
        public final String action;
        public final Map<String, String> fields;

        Request(String action, Map<String, String> fields) {
            this.action = action;
            this.fields = fields;
        }

        @Override
        public String toString() {
            return action + " " + fields;
        }
    }

    private final String baseUrl;
    private final String basePath;
    private final String openKey;
    private final HttpServer server;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> uids = new HashMap<>();
    private int orders;

    private FusionBackend(String baseUrl, String openKey) throws IOException {
        this.baseUrl = baseUrl;
        this.openKey = openKey;
        URI uri = URI.create(baseUrl);
        basePath = uri.getPath();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", uri.getPort()), 0);
        server.createContext(basePath, this::handle);
        server.start();
    }

    /** Starts the backend on baseUrl (an address on 127.0.0.1, ending in "/"). */
    public static FusionBackend start(String baseUrl, String openKey) throws IOException {
        return new FusionBackend(baseUrl, openKey);
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized List<Request> requests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String action = exchange.getRequestURI().getPath().substring(basePath.length());
        Map<String, String> fields = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] reply;
        try {
            reply = answer(action, fields).toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IOException(e);
        }
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JSONObject answer(String action, Map<String, String> fields) throws JSONException {
        requests.add(new Request(action, fields));
        JSONObject reply = new JSONObject();
        JSONObject data = new JSONObject();
        if (!FusionInterface.Sign(fields, openKey).equals(fields.get("sign"))) {
            return reply.put("code", 1).put("msg", "sign error");
        }
        if (action.equals(SdkConfig.ACTIONG_REPORTLOGIN)) {
            String uid = uids.get(fields.get("openUserId"));
            if (uid == null) {
                uid = String.valueOf(100001 + uids.size());
                uids.put(fields.get("openUserId"), uid);
            }
            data.put("uid", uid).put("token", UUID.randomUUID().toString());
        } else if (action.equals(SdkConfig.ACTIONG_GETORDER)) {
            data.put("orderNo", "JH" + System.currentTimeMillis() + (++orders))
                    .put("notifyUrl", baseUrl + "notify");
        }
        return reply.put("code", 0).put("msg", "ok").put("data", data);
    }
}
