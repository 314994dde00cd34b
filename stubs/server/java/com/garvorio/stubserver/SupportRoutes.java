/*
 * Part of the stand-in for the app's backend servers (see StubServer): complaints, notifications, officers' contacts.
 * Complaint types, officers, notices and their pictures are the seed's "support" registries; complaints are
 * kept per user in the "complaints" table, their photos in "supportImages", served under support/img/{name}.
 */
package com.garvorio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

class SupportRoutes {

    static void register(Router router, Store store) {
        // FileComplaintActivity: the spinner's types; 0 = all of them.
        router.add("GET complaintTypes/{id}", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement type : support(store).getAsJsonArray("complaintTypes")) {
                if (call.param("id").equals("0") || call.param("id").equals(field(type.getAsJsonObject(), "id"))) {
                    out.add(type);
                }
            }
            return Reply.ok(out);
        });

        // FileComplaintActivity: {"complaintTypeId","description","userId","email","mobile","licenceNumber",
        // "reportDate","location","rcNumber","picture":"data:...;base64,..."} → {"id","message"}.
        router.add("POST complaints", call -> {
            JsonObject body = call.json();
            String userId = store.userOf(call);
            if (userId == null || !userId.equals(field(body, "userId"))) {
                return Reply.error(401, "Please login to file a complaint");
            }
            JsonObject type = null;
            for (JsonElement t : support(store).getAsJsonArray("complaintTypes")) {
                if (field(t.getAsJsonObject(), "id").equals(field(body, "complaintTypeId"))) {
                    type = t.getAsJsonObject();
                }
            }
            if (type == null) {
                return Reply.error(400, "Choose a complaint type", "complaintTypeId", "Choose a complaint type");
            }
            if (field(body, "rcNumber").isEmpty() || field(body, "description").trim().isEmpty()) {
                return Reply.error(400, "RC number and description are required");
            }
            String id = "CMP-" + store.newId();
            JsonObject complaint = new JsonObject();
            complaint.addProperty("id", id);
            complaint.addProperty("complaintTypeId", field(type, "id"));
            complaint.addProperty("name", field(type, "name"));
            complaint.addProperty("status", "OPEN");
            for (String key : new String[]{"userId", "email", "mobile", "rcNumber", "licenceNumber", "reportDate",
                    "location", "description"}) {
                complaint.addProperty(key, field(body, key));
            }
            complaint.addProperty("createdDate", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(new Date()));
            complaint.addProperty("picture", savePicture(store, call, id, field(body, "picture")));
            store.table("complaints").put(id, complaint);
            JsonObject reply = new JsonObject();
            reply.addProperty("id", id);
            reply.addProperty("message", "Complaint registered");
            return Reply.ok(reply);
        });

        // RegisteredComplaintActivity: the user's complaints, newest first (page 0: all).
        router.add("GET users/{userId}/complaints/{page}", call -> {
            if (!call.param("userId").equals(store.userOf(call))) {
                return Reply.error(401, "Please login");
            }
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject c : store.table("complaints").values()) {
                if (field(c, "userId").equals(call.param("userId"))) {
                    mine.add(c);
                }
            }
            Collections.reverse(mine);
            return Reply.ok(mine);
        });

        // NotificationsActivity: the notices for users.
        router.add("GET users/{userId}/pushnotification", call -> {
            if (!call.param("userId").equals(store.userOf(call))) {
                return Reply.error(401, "Please login");
            }
            return Reply.ok(support(store).getAsJsonArray("notices"));
        });

        // ContactOfficerActivity: the officers' contacts.
        router.add("GET users/contact/officers", call -> Reply.ok(support(store).getAsJsonArray("officers")));

        // Pictures of notices (seed) and of complaints (uploaded), loaded by Picasso and the push service.
        router.add("GET support/img/{name}", call -> {
            JsonObject uploaded = store.table("supportImages").get(call.param("name"));
            if (uploaded != null) {
                return new Reply(200, Base64.getDecoder().decode(field(uploaded, "data")), field(uploaded, "type"));
            }
            JsonElement seeded = support(store).getAsJsonObject("images").get(call.param("name"));
            if (seeded == null) {
                return Reply.notFound();
            }
            return new Reply(200, Base64.getDecoder().decode(seeded.getAsString()), "image/png");
        });
    }

    private static JsonObject support(Store store) {
        return store.seed.getAsJsonObject("support");
    }

    private static String field(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** Keeps the photo of a "data:<type>;base64,<data>" value; its https address, or "" when there is none. */
    private static String savePicture(Store store, Call call, String id, String picture) {
        int comma = picture.indexOf(";base64,");
        if (comma < 0 || picture.substring(comma + 8).trim().isEmpty()) {
            return "";
        }
        byte[] bytes = Base64.getMimeDecoder().decode(picture.substring(comma + 8));
        String name = id.toLowerCase() + ".jpg";
        JsonObject image = new JsonObject();
        image.addProperty("type", "image/jpeg");
        image.addProperty("data", Base64.getEncoder().encodeToString(bytes));
        store.table("supportImages").put(name, image);
        return "https://" + call.header("Host") + "/api/support/img/" + name;
    }
}
