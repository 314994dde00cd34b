/*
 * Part of the stand-in for the app's backend servers (see StubServer): one request as a
 * route handler sees it.
 */
package com.garvorio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.sun.net.httpserver.Headers;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Call {
    public final String method;
    /** The whole raw path, e.g. /api/app/version/2. */
    public final String path;
    /** The {name} segments of the route. */
    public final Map<String, String> params;
    /** Query parameters (first value of each). */
    public final Map<String, String> query;
    public final Headers headers;
    public final byte[] body;

    Call(String method, String path, String rawQuery, Map<String, String> params, Headers headers, byte[] body) {
        this.method = method;
        this.path = path;
        this.params = params;
        this.query = form(rawQuery);
        this.headers = headers;
        this.body = body;
    }

    public String param(String name) {
        return params.get(name);
    }

    public String header(String name) {
        return headers.getFirst(name);
    }

    public String text() {
        return new String(body, StandardCharsets.UTF_8);
    }

    /** The body as a JSON object; an empty body gives an empty object. */
    public JsonObject json() {
        String text = text().trim();
        if (text.isEmpty()) {
            return new JsonObject();
        }
        return Reply.GSON.fromJson(text, JsonElement.class).getAsJsonObject();
    }

    /** The body read as application/x-www-form-urlencoded. */
    public Map<String, String> formBody() {
        return form(text());
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            out.putIfAbsent(k, v);
        }
        return out;
    }
}
