/*
 * Part of the stand-in for the app's backend servers (see StubServer): the profile, its picture, and the email and mobile changes verified by OTP (EditProfileActivity).
 *
 * The profile is the user's record in the "users" table. A picture sent as a data: URI is kept in the
 * "pictures" table under a name made from its bytes' MD5 and served at the https URL the profile
 * gives (seed "profile.pictureUrl" + name), which Picasso loads. A changed email or mobile is kept at
 * once, unverified ("0"), and an OTP goes to the log; the matching verify marks it verified ("1").
 */
package com.garvorio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.MessageDigest;
import java.util.Base64;

class ProfileRoutes {

    private static final String[] PROFILE_FIELDS = {"userId", "profileId", "name", "dob", "location",
            "licenceNumber", "picture", "email", "emailVerified", "mobile", "mobileVerified", "points"};

    static void register(Router router, Store store) {
        // EditProfileActivity: the profile (UserProfile).
        router.add("GET users/{userId}/profile", call -> {
            JsonObject user = signedIn(store, call);
            return user == null ? unauthorized() : Reply.ok(profile(user));
        });

        // EditProfileActivity Save ({"name","dob","location","picture":""}) and picture upload
        // ("picture":"data:image_android/jpeg;base64,..."). An empty picture keeps the stored one.
        router.add("PUT users/{userId}", call -> {
            JsonObject user = signedIn(store, call);
            if (user == null) {
                return unauthorized();
            }
            JsonObject body = call.json();
            String picture = text(body, "picture");
            if (!picture.isEmpty()) {
                int comma = picture.indexOf(',');
                if (!picture.startsWith("data:") || comma < 0 || !picture.substring(0, comma).endsWith(";base64")) {
                    return Reply.error(400, "Validation failed", "error", "The picture is not an image");
                }
                byte[] bytes = Base64.getMimeDecoder().decode(picture.substring(comma + 1));
                String type = picture.substring("data:".length(), comma - ";base64".length());
                String name = hex(MessageDigest.getInstance("MD5").digest(bytes))
                        + (type.endsWith("png") ? ".png" : ".jpg");
                JsonObject stored = new JsonObject();
                stored.addProperty("bytes", Base64.getEncoder().encodeToString(bytes));
                store.table("pictures").put(name, stored);
                user.addProperty("picture", store.seed.getAsJsonObject("profile").get("pictureUrl").getAsString() + name);
            }
            for (String field : new String[]{"name", "dob", "location"}) {
                if (body.has(field)) {
                    user.addProperty(field, text(body, field).trim());
                }
            }
            return Reply.ok(profile(user));
        });

        // The pictures the profiles point at.
        router.add("GET profile/img/{name}", call -> {
            JsonObject stored = store.table("pictures").get(call.param("name"));
            if (stored == null) {
                return Reply.notFound();
            }
            byte[] bytes = Base64.getDecoder().decode(stored.get("bytes").getAsString());
            return new Reply(200, bytes, call.param("name").endsWith(".png") ? "image/png" : "image/jpeg");
        });

        // {"userType":"Citizen","email"} / {"userType":"Citizen","mobile"} → {"id": otpId}
        router.add("PUT users/{userId}/emailupdate", call -> change(store, call, "email", "email", "Email already registered"));
        router.add("PUT users/{userId}/mobileupdate", call -> change(store, call, "mobile", "mobile", "Mobile number already registered"));

        // AlertDialogOTP: {"otpId","otp"}
        router.add("POST users/{userId}/emailverify", call -> verify(store, call, "email"));
        router.add("POST users/{userId}/mobileverify", call -> verify(store, call, "mobile"));

        // AlertDialogOTP resend: {"otpId"} → a new code for the same OTP
        router.add("POST users/{userId}/resendOtp", call -> {
            JsonObject user = signedIn(store, call);
            if (user == null) {
                return unauthorized();
            }
            String otpId = text(call.json(), "otpId");
            JsonObject otp = store.table("otps").get(otpId);
            if (otp == null || !ownedBy(otp, user) || !store.reissueOtp(otpId)) {
                return Reply.error(404, "OTP not found", "message", "OTP not found");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", Integer.parseInt(otpId));
            reply.addProperty("message", "OTP resent");
            return Reply.ok(reply);
        });
    }

    /** Keeps the new email or mobile, unverified, and sends an OTP for it. */
    private static Reply change(Store store, Call call, String field, String purpose, String taken) {
        JsonObject user = signedIn(store, call);
        if (user == null) {
            return unauthorized();
        }
        String value = text(call.json(), field).trim();
        if (value.isEmpty()) {
            return Reply.error(400, "Validation failed", field, "Please enter your " + field);
        }
        for (JsonObject other : store.table("users").values()) {
            if (other != user && value.equalsIgnoreCase(text(other, field))) {
                return Reply.error(400, "Validation failed", field, taken);
            }
        }
        user.addProperty(field, value);
        user.addProperty(field + "Verified", "0");
        JsonObject subject = new JsonObject();
        subject.addProperty("userId", text(user, "userId"));
        subject.addProperty(field, value);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", store.issueOtp(purpose, subject));
        return Reply.ok(reply);
    }

    /** Checks the OTP of a change; a right code for the user's current email or mobile verifies it. */
    private static Reply verify(Store store, Call call, String field) {
        JsonObject user = signedIn(store, call);
        if (user == null) {
            return unauthorized();
        }
        JsonObject body = call.json();
        String otpId = text(body, "otpId");
        JsonObject issued = store.table("otps").get(otpId);
        if (issued == null || !text(issued, "purpose").equals(field) || !ownedBy(issued, user)
                || !text(issued.getAsJsonObject("subject"), field).equals(text(user, field))
                || store.useOtp(otpId, text(body, "otp")) == null) {
            return Reply.error(400, "Invalid OTP", "message", "Invalid OTP");
        }
        user.addProperty(field + "Verified", "1");
        JsonObject reply = new JsonObject();
        reply.addProperty("message", field.equals("email") ? "Email verified" : "Mobile number verified");
        return Reply.ok(reply);
    }

    /** The record of the path's user when the call carries that user's access token, else null. */
    private static JsonObject signedIn(Store store, Call call) {
        String userId = store.userOf(call);
        return userId == null || !userId.equals(call.param("userId")) ? null : store.table("users").get(userId);
    }

    private static Reply unauthorized() {
        return Reply.error(401, "Unauthorized", "error", "Please login again");
    }

    private static boolean ownedBy(JsonObject otp, JsonObject user) {
        return text(otp.getAsJsonObject("subject"), "userId").equals(text(user, "userId"));
    }

    /** The UserProfile shape: every field a string; a mobile of "0" means none, a flag "0" unverified. */
    private static JsonObject profile(JsonObject user) {
        JsonObject p = new JsonObject();
        for (String field : PROFILE_FIELDS) {
            p.addProperty(field, text(user, field));
        }
        if (p.get("mobile").getAsString().isEmpty()) {
            p.addProperty("mobile", "0");
        }
        for (String flag : new String[]{"emailVerified", "mobileVerified"}) {
            if (p.get(flag).getAsString().isEmpty()) {
                p.addProperty(flag, "0");
            }
        }
        return p;
    }

    private static String text(JsonObject o, String field) {
        JsonElement e = o == null ? null : o.get(field);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b & 0xff));
        }
        return out.toString();
    }
}
