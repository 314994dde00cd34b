/*
 * Part of the stand-in for the app's backend servers (see StubServer): the routing table.
 * A route is "METHOD pattern". A pattern without a leading "/" matches the path after
 * "/api/"; one with a leading "/" matches the whole path. A segment "{name}" takes one path
 * segment into the parameter name; a last segment "{name*}" takes the rest of the path.
 * Empty segments (a trailing "/") are ignored. The first route added that matches wins.
 */
package com.garvorio.stubserver;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Router {

    public interface Handler {
        Reply handle(Call call) throws Exception;
    }

    static class Match {
        final Handler handler;
        final Map<String, String> params;

        Match(Handler handler, Map<String, String> params) {
            this.handler = handler;
            this.params = params;
        }
    }

    private static class Route {
        final String method;
        final boolean api;
        final String[] segments;
        final Handler handler;

        Route(String method, boolean api, String[] segments, Handler handler) {
            this.method = method;
            this.api = api;
            this.segments = segments;
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** Adds a route, e.g. add("GET app/version/{id}", handler). */
    public Router add(String route, Handler handler) {
        String[] parts = route.trim().split("\\s+", 2);
        boolean api = !parts[1].startsWith("/");
        routes.add(new Route(parts[0].toUpperCase(), api, segments(parts[1]), handler));
        return this;
    }

    Match find(String method, String rawPath) {
        boolean api = rawPath.startsWith("/api/");
        String[] path = segments(api ? rawPath.substring("/api/".length()) : rawPath);
        for (Route r : routes) {
            if (!r.method.equals(method) || r.api != api) {
                continue;
            }
            Map<String, String> params = match(r.segments, path);
            if (params != null) {
                return new Match(r.handler, params);
            }
        }
        return null;
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        Map<String, String> params = new HashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            String p = pattern[i];
            if (p.startsWith("{") && p.endsWith("*}")) {
                if (i >= path.length) {
                    return null;
                }
                params.put(p.substring(1, p.length() - 2), String.join("/", java.util.Arrays.copyOfRange(path, i, path.length)));
                return params;
            }
            if (i >= path.length) {
                return null;
            }
            if (p.startsWith("{") && p.endsWith("}")) {
                params.put(p.substring(1, p.length() - 1), path[i]);
            } else if (!p.equals(path[i])) {
                return null;
            }
        }
        return pattern.length == path.length ? params : null;
    }

    private static String[] segments(String path) {
        List<String> out = new ArrayList<>();
        for (String s : path.split("/")) {
            if (!s.isEmpty()) {
                out.add(s.startsWith("{") ? s : URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8));
            }
        }
        return out.toArray(new String[0]);
    }
}
