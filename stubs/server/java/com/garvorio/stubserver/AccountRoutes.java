/*
 * Part of the stand-in for the app's backend servers (see StubServer): log in, sign up, OTPs, passwords, social sign-in and token refresh (LoginActivity, SignupActivity, ForgotPasswordRestActivity, UpdatePasswordActicity, AlertDialogOTP, RefreshTocken).
 *
 * Accounts are the "users" table. A password is kept as the seed has it (plain) or, for one the
 * server sets, as "sha256:<hex>"; a login checks either form. A login answers an auth code, kept
 * here, that auth/getToken trades once for tokens. OTPs are printed to the log in place of an SMS.
 */
package com.garvorio.stubserver;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.UUID;

class AccountRoutes {

    static void register(Router router, Store store) {
        // LoginActivity: {"username": email or mobile, "password", ...} → {"authCode"}
        router.add("POST auth/users", call -> {
            JsonObject body = call.json();
            JsonObject user = findUser(store, str(body, "username"));
            if (user == null || !passwordMatches(user, str(body, "password"))) {
                return Reply.error(401, "Invalid credentials", "error", "Invalid username or password");
            }
            return authCode(store, user);
        });

        // The reply of a login, a signup verify or a social sign-in, posted as it came → tokens.
        router.add("POST auth/getToken", call -> {
            JsonObject grant = store.table("authCodes").remove(str(call.json(), "authCode"));
            if (grant == null) {
                return Reply.error(401, "Invalid auth code");
            }
            return Reply.ok(store.issueTokens(grant.get("userId").getAsString()));
        });

        // RefreshTocken: {"refreshToken"} → a new token set; each refresh token works once.
        router.add("POST auth/accessToken", call -> {
            String refreshToken = str(call.json(), "refreshToken");
            for (JsonObject auth : store.table("tokens").values()) {
                if (auth.get("refreshToken").getAsString().equals(refreshToken) && !auth.has("refreshed")) {
                    auth.addProperty("refreshed", true);
                    return Reply.ok(store.issueTokens(auth.get("userId").getAsString()));
                }
            }
            return Reply.error(401, "Invalid refresh token");
        });

        // Facebook and Google: the user with this service's id, else the one with this email,
        // else a new user; then an auth code as for a login.
        router.add("POST auth/socialLoginCheck", call -> {
            JsonObject body = call.json();
            String idField = str(body, "userType").toLowerCase() + "Id";
            String appId = str(body, "appId");
            String email = str(body, "email");
            if (appId.isEmpty()) {
                return Reply.error(400, "Sign-in failed", "userType", "No account id");
            }
            JsonObject found = null;
            for (JsonObject user : store.table("users").values()) {
                if (appId.equals(str(user, idField))) {
                    found = user;
                    break;
                }
                if (found == null && !email.isEmpty() && email.equalsIgnoreCase(str(user, "email"))) {
                    found = user;
                }
            }
            if (found == null) {
                found = newUser(store, "0", email);
                found.addProperty("name", str(body, "name"));
                found.addProperty("emailVerified", email.isEmpty() ? "0" : "1");
                found.addProperty("picture", str(body, "picture"));
                StubServer.log("new user " + found.get("userId").getAsString() + " (" + str(body, "userType") + ")");
            }
            found.addProperty(idField, appId);
            return authCode(store, found);
        });

        // SignupActivity: {"mobile","email","password","retype"} → an OTP {"id"}; the account is made on verify.
        router.add("POST users", call -> {
            JsonObject body = call.json();
            Reply refused = refuseTaken(store, str(body, "email"), str(body, "mobile"));
            if (refused != null) {
                return refused;
            }
            if (!str(body, "password").equals(str(body, "retype"))) {
                return Reply.error(400, "Validation failed", "retype", "Passwords do not match");
            }
            JsonObject signup = new JsonObject();
            signup.addProperty("email", str(body, "email"));
            signup.addProperty("mobile", str(body, "mobile"));
            signup.addProperty("password", hash(str(body, "password")));
            return otpId(store.issueOtp("signup", signup));
        });

        // The signup OTP: {"otpId","otp"} → the new account's {"authCode"}.
        router.add("POST users/verify", call -> {
            JsonObject otp = useOtp(store, call.json(), "signup");
            if (otp == null) {
                return invalidOtp();
            }
            JsonObject signup = otp.getAsJsonObject("subject");
            Reply refused = refuseTaken(store, str(signup, "email"), str(signup, "mobile"));
            if (refused != null) {
                return refused;
            }
            JsonObject user = newUser(store, str(signup, "mobile"), str(signup, "email"));
            user.addProperty("mobileVerified", "1");
            user.addProperty("password", str(signup, "password"));
            StubServer.log("new user " + user.get("userId").getAsString() + " (signup)");
            return authCode(store, user);
        });

        // Resend for the guest flows (signup, forgot password): {"otpId"} → a new code, same id.
        router.add("POST officers/resendOtp", call -> {
            String id = str(call.json(), "otpId");
            if (!store.reissueOtp(id)) {
                return Reply.error(404, "OTP not found", "message", "OTP expired, please start again");
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", Integer.parseInt(id));
            reply.addProperty("message", "OTP resent");
            return Reply.ok(reply);
        });

        // ForgotPasswordRestActivity: {"userName": email or mobile} → an OTP {"id"}.
        router.add("POST users/forgotPassword", call -> {
            JsonObject user = findUser(store, str(call.json(), "userName"));
            if (user == null) {
                return Reply.error(404, "User not found", "userName", "User not found");
            }
            JsonObject subject = new JsonObject();
            subject.addProperty("userId", user.get("userId").getAsString());
            return otpId(store.issueOtp("forgot", subject));
        });

        // The forgot-password OTP: {"otpId","otp"} → {"userId"}, allowing one password change.
        router.add("POST officers/verifyOtp", call -> {
            JsonObject otp = useOtp(store, call.json(), "forgot");
            if (otp == null) {
                return invalidOtp();
            }
            String userId = otp.getAsJsonObject("subject").get("userId").getAsString();
            store.table("passwordResets").put(userId, new JsonObject());
            JsonObject reply = new JsonObject();
            reply.addProperty("userId", userId);
            return Reply.ok(reply);
        });

        // After that OTP: {"userId","newpassword","retype"}.
        router.add("POST users/changePassword", call -> {
            JsonObject body = call.json();
            String userId = str(body, "userId");
            JsonObject user = store.table("users").get(userId);
            if (user == null || !store.table("passwordResets").containsKey(userId)) {
                return Reply.error(400, "Verify the OTP first", "message", "Please verify the OTP first");
            }
            if (!str(body, "newpassword").equals(str(body, "retype"))) {
                return Reply.error(400, "Validation failed", "retype", "Passwords do not match");
            }
            store.table("passwordResets").remove(userId);
            user.addProperty("password", hash(str(body, "newpassword")));
            return message("Password changed successfully");
        });

        // UpdatePasswordActicity (signed in): {"oldPassword","newPassword","retype"}.
        router.add("PUT users/{userId}/resetPassword", call -> {
            String userId = call.param("userId");
            JsonObject user = store.table("users").get(userId);
            if (user == null || !userId.equals(store.userOf(call))) {
                return Reply.error(401, "Unauthorized", "error", "Please log in again");
            }
            JsonObject body = call.json();
            if (!passwordMatches(user, str(body, "oldPassword"))) {
                return Reply.error(400, "Old password is incorrect", "password", "Old password is incorrect");
            }
            if (!str(body, "newPassword").equals(str(body, "retype"))) {
                return Reply.error(400, "Validation failed", "retype", "Passwords do not match");
            }
            user.addProperty("password", hash(str(body, "newPassword")));
            return message("Password updated successfully");
        });
    }

    /** The user whose email (any case) or mobile is the given name, or null. */
    private static JsonObject findUser(Store store, String name) {
        name = name.trim();
        if (name.isEmpty()) {
            return null;
        }
        for (JsonObject user : store.table("users").values()) {
            if (name.equalsIgnoreCase(str(user, "email")) || name.equals(str(user, "mobile"))) {
                return user;
            }
        }
        return null;
    }

    /** 400 when another account has this email or mobile, else null. */
    private static Reply refuseTaken(Store store, String email, String mobile) {
        if (!email.isEmpty() && findUser(store, email) != null) {
            return Reply.error(400, "Validation failed", "email", "Email already registered");
        }
        if (!mobile.isEmpty() && findUser(store, mobile) != null) {
            return Reply.error(400, "Validation failed", "mobile", "Mobile number already registered");
        }
        return null;
    }

    /** A new account with the seed's fields; mobile "0" means none. */
    private static JsonObject newUser(Store store, String mobile, String email) {
        JsonObject user = new JsonObject();
        String userId = store.newId();
        user.addProperty("userId", userId);
        user.addProperty("profileId", store.newId());
        user.addProperty("name", "");
        user.addProperty("email", email);
        user.addProperty("emailVerified", "0");
        user.addProperty("mobile", mobile);
        user.addProperty("mobileVerified", "0");
        user.addProperty("dob", "");
        user.addProperty("location", "");
        user.addProperty("licenceNumber", "");
        user.addProperty("picture", "");
        user.addProperty("points", "0");
        store.table("users").put(userId, user);
        return user;
    }

    /** {"authCode"}: a one-time code that auth/getToken trades for this user's tokens. */
    private static Reply authCode(Store store, JsonObject user) {
        String code = UUID.randomUUID().toString();
        JsonObject grant = new JsonObject();
        grant.addProperty("userId", user.get("userId").getAsString());
        store.table("authCodes").put(code, grant);
        JsonObject reply = new JsonObject();
        reply.addProperty("authCode", code);
        return Reply.ok(reply);
    }

    /** The OTP of this purpose named by {"otpId","otp"}, used up; null when the id or code is wrong. */
    private static JsonObject useOtp(Store store, JsonObject body, String purpose) {
        JsonObject otp = store.table("otps").get(str(body, "otpId"));
        if (otp == null || !purpose.equals(otp.get("purpose").getAsString())) {
            return null;
        }
        return store.useOtp(str(body, "otpId"), str(body, "otp"));
    }

    private static Reply invalidOtp() {
        return Reply.error(400, "Invalid OTP", "message", "Invalid OTP");
    }

    private static Reply otpId(int id) {
        JsonObject reply = new JsonObject();
        reply.addProperty("id", id);
        return Reply.ok(reply);
    }

    private static Reply message(String text) {
        JsonObject reply = new JsonObject();
        reply.addProperty("message", text);
        return Reply.ok(reply);
    }

    private static boolean passwordMatches(JsonObject user, String password) {
        String stored = str(user, "password");
        if (stored.isEmpty()) {
            return false;
        }
        return stored.startsWith("sha256:") ? stored.equals(hash(password)) : stored.equals(password);
    }

    /** "sha256:<hex>" of the password. */
    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder("sha256:");
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A member's text, "" when absent or null. */
    private static String str(JsonObject object, String name) {
        return object.has(name) && !object.get(name).isJsonNull() ? object.get(name).getAsString() : "";
    }
}
