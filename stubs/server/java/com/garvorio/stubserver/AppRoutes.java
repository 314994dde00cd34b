/*
 * Part of the stand-in for the app's backend servers (see StubServer): the app's own
 * registry, i.e. the version check of SplashTestActivity.
 */
package com.garvorio.stubserver;

import com.google.gson.JsonObject;

class AppRoutes {

    static void register(Router router, Store store) {
        // SplashTestActivity: 200 {"id":"2","version":"1.3.11","appName":"userapp"}
        router.add("GET app/version/{id}", call -> {
            JsonObject app = store.seed.getAsJsonObject("app");
            JsonObject reply = new JsonObject();
            reply.addProperty("id", call.param("id"));
            reply.addProperty("version", store.appVersion());
            reply.addProperty("appName", app.get("appName").getAsString());
            return Reply.ok(reply);
        });
    }
}
