/*
 * Part of the stand-in for the app's backend servers (see StubServer): vehicles, the m-Wallet RC and DL, RTA search, theft and insurance.
 * The RTA registry, licences, theft reports and insurance policies come from the seed ("vehicles");
 * each user's vehicles (table "vehicles") and m-Wallet entries (table "mwallet") are kept here.
 */
package com.garvorio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

class VehicleRoutes {

    static void register(Router router, Store store) {
        // AddVehiclesActivity and SearchRtaActivity: the RTA record of a registration number,
        // with "code" "200"; unknown: 404.
        router.add("GET registrationNumber/{rc}/live", call -> {
            JsonObject rc = find(store, "rta", "registrationNo", number(call.param("rc")));
            if (rc == null) {
                return Reply.error(404, "No records found");
            }
            JsonObject reply = rc.deepCopy();
            reply.addProperty("code", "200");
            return Reply.ok(reply);
        });

        // MyVehiclesActivity, AddVehiclesActivity: the user's vehicles, [] when none.
        router.add("GET users/{userId}/vehicles/0", call -> {
            if (!owner(store, call)) {
                return notSignedIn();
            }
            JsonArray list = new JsonArray();
            for (JsonObject v : store.table("vehicles").values()) {
                if (v.get("userId").getAsString().equals(call.param("userId"))) {
                    list.add(v);
                }
            }
            return Reply.ok(list);
        });

        // AddVehiclesActivity: a new vehicle; the same RC twice for one user is refused.
        router.add("POST users/{userId}/vehicles", call -> {
            if (!owner(store, call)) {
                return notSignedIn();
            }
            JsonObject body = call.json();
            if (vehicleWithRc(store, call.param("userId"), text(body, "rcNumber"), null) != null) {
                return Reply.error(400, "Vehicle already added");
            }
            JsonObject v = new JsonObject();
            v.addProperty("id", store.newId());
            v.addProperty("userId", call.param("userId"));
            v.addProperty("status", "Active");
            copyVehicleFields(body, v);
            store.table("vehicles").put(v.get("id").getAsString(), v);
            return Reply.ok(savedReply(v));
        });

        // AddVehiclesActivity in edit mode.
        router.add("PUT users/{userId}/vehicles/{id}", call -> {
            if (!owner(store, call)) {
                return notSignedIn();
            }
            JsonObject v = vehicle(store, call);
            if (v == null) {
                return Reply.error(404, "Vehicle not found");
            }
            JsonObject body = call.json();
            if (vehicleWithRc(store, call.param("userId"), text(body, "rcNumber"), v) != null) {
                return Reply.error(400, "Vehicle already added");
            }
            copyVehicleFields(body, v);
            return Reply.ok(savedReply(v));
        });

        // MyVehiclesActivity: {"code":0,"message":...} when deleted.
        router.add("DELETE users/{userId}/vehicles/{id}", call -> {
            if (!owner(store, call)) {
                return notSignedIn();
            }
            if (vehicle(store, call) == null) {
                return Reply.error(404, "Vehicle not found");
            }
            store.table("vehicles").remove(call.param("id"));
            return done("Vehicle deleted successfully");
        });

        // RcFragment: the RC number must be in the registry and the chassis' last five must match.
        router.add("POST users/{userId}/mwallet/rc", call -> {
            if (!owner(store, call)) {
                return notSignedIn();
            }
            JsonObject body = call.json();
            String number = number(text(body, "rcNumber"));
            JsonObject rc = find(store, "rta", "registrationNo", number);
            if (rc == null) {
                return Reply.error(404, "No records found for RC number " + number);
            }
            if (!lastFive(text(body, "chassisNumber")).equals(lastFive(rc.get("chassisNo").getAsString()))) {
                return Reply.error(400, "Chassis number does not match", "chassisNumber",
                        "Chassis number does not match the RC");
            }
            return addToWallet(store, call, "rc", number);
        });

        // DlFragment: the licence must be in the registry and the date of birth must match.
        router.add("POST users/{userId}/mwallet/dl", call -> {
            if (!owner(store, call)) {
                return notSignedIn();
            }
            JsonObject body = call.json();
            String number = number(text(body, "licenseNumber"));
            JsonObject dl = find(store, "licences", "licenseNumber", number);
            if (dl == null) {
                return Reply.error(404, "No records found for licence number " + number, "licenceNumber",
                        "No records found for licence number " + number);
            }
            if (!text(body, "dob").trim().equals(dl.get("dob").getAsString())) {
                return Reply.error(400, "Date of birth does not match");
            }
            return addToWallet(store, call, "dl", number);
        });

        // ListRcDLActivity (id 0: all, [] when none), RcViewActivity and DLViewActivity (one): an array; none: 404.
        router.add("GET users/{userId}/mwallet/{id}/{kind}", call -> {
            if (!owner(store, call)) {
                return notSignedIn();
            }
            String kind = call.param("kind");
            JsonArray list = new JsonArray();
            for (JsonObject entry : store.table("mwallet").values()) {
                if (entry.get("userId").getAsString().equals(call.param("userId"))
                        && entry.get("kind").getAsString().equals(kind)
                        && (call.param("id").equals("0") || entry.get("id").getAsString().equals(call.param("id")))) {
                    list.add(walletRecord(store, entry));
                }
            }
            if (list.size() == 0 && !call.param("id").equals("0")) {
                return Reply.error(404, "No " + kind.toUpperCase() + " found in m-Wallet");
            }
            return Reply.ok(list);
        });

        // RcListFragment, DlListFragment: removes one entry.
        router.add("DELETE users/{userId}/mwallet/{id}/{kind}", call -> {
            if (!owner(store, call)) {
                return notSignedIn();
            }
            JsonObject entry = store.table("mwallet").get(call.param("id"));
            if (entry == null || !entry.get("userId").getAsString().equals(call.param("userId"))
                    || !entry.get("kind").getAsString().equals(call.param("kind"))) {
                return Reply.error(404, call.param("kind").toUpperCase() + " not found in m-Wallet");
            }
            store.table("mwallet").remove(call.param("id"));
            return done(call.param("kind").toUpperCase() + " removed from m-Wallet");
        });

        // RcViewActivity: the policy of a registration number ("0" for a chassis or engine not given).
        router.add("GET officers/{officerId}/regNo/{rc}/{chassis}/{engine}/insurance", call -> {
            for (JsonElement e : seed(store, "insurance")) {
                JsonObject policy = e.getAsJsonObject();
                if (policy.get("rcNo").getAsString().equals(number(call.param("rc")))
                        && given(call.param("chassis"), policy.get("incChassisNo").getAsString())
                        && given(call.param("engine"), policy.get("incEngineNo").getAsString())) {
                    JsonObject reply = policy.deepCopy();
                    reply.addProperty("code", 200);
                    return Reply.ok(reply);
                }
            }
            return Reply.error(404, "No insurance found");
        });

        // TheftVehicleActivity: one number given, "0" for the others; the matching reports, [] when none.
        router.add("GET theftvehicle/{rc}/{chassis}/{engine}", call -> {
            JsonArray list = new JsonArray();
            boolean any = !call.param("rc").equals("0") || !call.param("chassis").equals("0")
                    || !call.param("engine").equals("0");
            for (JsonElement e : seed(store, "thefts")) {
                JsonObject theft = e.getAsJsonObject();
                if (any && given(number(call.param("rc")), theft.get("registrationNo").getAsString())
                        && given(call.param("chassis"), theft.get("chassisNo").getAsString())
                        && given(call.param("engine"), theft.get("engineNo").getAsString())) {
                    list.add(theft);
                }
            }
            return Reply.ok(list);
        });
    }

    /** True when the call carries the token of the user its path names. */
    private static boolean owner(Store store, Call call) {
        return call.param("userId").equals(store.userOf(call));
    }

    private static Reply notSignedIn() {
        return Reply.error(401, "Please login again");
    }

    /** A success the app reads as an ErrorResponse with code 0. */
    private static Reply done(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("message", message);
        return Reply.ok(reply);
    }

    /** A registration or licence number as the registry keeps it: upper case, no spaces. */
    private static String number(String s) {
        return s.replaceAll("\\s+", "").toUpperCase();
    }

    private static String lastFive(String chassis) {
        String s = chassis.trim().toUpperCase();
        return s.length() < 5 ? s : s.substring(s.length() - 5);
    }

    /** "0" means not given; otherwise it must equal the value, ignoring case. */
    private static boolean given(String wanted, String value) {
        return wanted.equals("0") || wanted.equalsIgnoreCase(value);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static JsonArray seed(Store store, String registry) {
        return store.seed.getAsJsonObject("vehicles").getAsJsonArray(registry);
    }

    private static JsonObject find(Store store, String registry, String key, String value) {
        for (JsonElement e : seed(store, registry)) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject vehicle(Store store, Call call) {
        JsonObject v = store.table("vehicles").get(call.param("id"));
        return v != null && v.get("userId").getAsString().equals(call.param("userId")) ? v : null;
    }

    /** The user's vehicle with that RC number other than except, or null. */
    private static JsonObject vehicleWithRc(Store store, String userId, String rcNumber, JsonObject except) {
        for (JsonObject v : store.table("vehicles").values()) {
            if (v != except && v.get("userId").getAsString().equals(userId)
                    && number(v.get("rcNumber").getAsString()).equals(number(rcNumber))) {
                return v;
            }
        }
        return null;
    }

    private static void copyVehicleFields(JsonObject body, JsonObject v) {
        for (String key : new String[]{"rcNumber", "name", "chassisNumber", "engineNumber", "vehicleType", "address"}) {
            v.addProperty(key, text(body, key));
        }
    }

    private static JsonObject savedReply(JsonObject v) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", v.get("id").getAsString());
        reply.addProperty("rcNumber", v.get("rcNumber").getAsString());
        return reply;
    }

    /** Adds a registry record to the user's m-Wallet; the reply is the record as the wallet lists it. */
    private static Reply addToWallet(Store store, Call call, String kind, String number) {
        for (JsonObject entry : store.table("mwallet").values()) {
            if (entry.get("userId").getAsString().equals(call.param("userId"))
                    && entry.get("kind").getAsString().equals(kind)
                    && entry.get("number").getAsString().equals(number)) {
                return Reply.error(400, kind.toUpperCase() + " already added to m-Wallet");
            }
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("id", store.newId());
        entry.addProperty("userId", call.param("userId"));
        entry.addProperty("kind", kind);
        entry.addProperty("number", number);
        store.table("mwallet").put(entry.get("id").getAsString(), entry);
        return Reply.ok(walletRecord(store, entry));
    }

    /** The registry record of a wallet entry, with the entry's id as "mid" and as "rcId" or "dlId". */
    private static JsonObject walletRecord(Store store, JsonObject entry) {
        boolean rc = entry.get("kind").getAsString().equals("rc");
        JsonObject record = find(store, rc ? "rta" : "licences", rc ? "registrationNo" : "licenseNumber",
                entry.get("number").getAsString()).deepCopy();
        record.addProperty("mid", entry.get("id").getAsString());
        record.addProperty(rc ? "rcId" : "dlId", entry.get("id").getAsString());
        return record;
    }
}
