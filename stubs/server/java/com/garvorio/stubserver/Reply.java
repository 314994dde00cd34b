/*
 * Part of the stand-in for the app's backend servers (see StubServer): one reply. A success
 * is HTTP 200 with a JSON body; an error is 400, 401 or 404 with an ErrorResponse body
 * {"code":N,"message":"...","errors":{...}}.
 */
package com.garvorio.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Reply {
    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final int status;
    public final byte[] body;
    public final String contentType;
    public final Map<String, List<String>> headers = new LinkedHashMap<>();

    public Reply(int status, byte[] body, String contentType) {
        this.status = status;
        this.body = body;
        this.contentType = contentType;
    }

    /** 200 with the value as JSON (a JsonElement, a Map, a List or a plain object). */
    public static Reply ok(Object value) {
        return json(200, value);
    }

    public static Reply json(int status, Object value) {
        return new Reply(status, GSON.toJson(value).getBytes(StandardCharsets.UTF_8),
                "application/json; charset=utf-8");
    }

    /** An ErrorResponse whose errors hold {"error": message}. */
    public static Reply error(int code, String message) {
        return error(code, message, "error", message);
    }

    /** An ErrorResponse whose errors hold {field: text}, e.g. ("password", "Wrong password"). */
    public static Reply error(int code, String message, String field, String text) {
        JsonObject errors = new JsonObject();
        errors.addProperty(field, text);
        return error(code, message, errors);
    }

    public static Reply error(int code, String message, JsonObject errors) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("message", message);
        body.add("errors", errors);
        return json(code, body);
    }

    public static Reply notFound() {
        return error(404, "Not found");
    }

    public Reply header(String name, String value) {
        headers.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        return this;
    }
}
