/*
 * Part of the stand-in for the app's backend servers (see StubServer): its data. The seed
 * (stubs/server/data.json, read at start) holds the registries another system owns; the
 * tables hold what the app itself creates (accounts, tokens, ...), kept in memory only.
 * Route handlers run one at a time, holding this object's lock.
 */
package com.garvorio.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
    private final Path seedFile;
    /** The seed file's content; routes read the registries from here. */
    public JsonObject seed;
    /** Tables of records made at run time: table name → id → record. */
    private final Map<String, Map<String, JsonObject>> tables = new HashMap<>();
    private long lastId;
    private final Random random = new Random();

    private Store(Path seedFile) {
        this.seedFile = seedFile;
    }

    static Store load(Path seedFile) {
        Store s = new Store(seedFile);
        s.reset();
        return s;
    }

    /** Reads the seed file again and empties every table. */
    public synchronized void reset() {
        try (Reader in = Files.newBufferedReader(seedFile, StandardCharsets.UTF_8)) {
            seed = Reply.GSON.fromJson(in, JsonObject.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        tables.clear();
        lastId = 0;
        for (JsonElement user : seed.getAsJsonArray("users")) {
            table("users").put(user.getAsJsonObject().get("userId").getAsString(), user.getAsJsonObject().deepCopy());
        }
    }

    /** Signs a user in: new tokens in the app's Authentication shape, expiring in an hour. */
    public synchronized JsonObject issueTokens(String userId) {
        JsonObject auth = new JsonObject();
        auth.addProperty("accessToken", UUID.randomUUID().toString());
        auth.addProperty("refreshToken", UUID.randomUUID().toString());
        auth.addProperty("userId", userId);
        auth.addProperty("expires", System.currentTimeMillis() / 1000 + 3600);
        table("tokens").put(auth.get("accessToken").getAsString(), auth);
        return auth;
    }

    /**
     * Issues a six-digit OTP for a purpose (e.g. "signup", "forgot", "email") about a subject record,
     * prints it to the log in place of an SMS or mail, and returns its numeric id.
     */
    public synchronized int issueOtp(String purpose, JsonObject subject) {
        String id = newId();
        JsonObject otp = new JsonObject();
        otp.addProperty("purpose", purpose);
        otp.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        otp.add("subject", subject);
        table("otps").put(id, otp);
        StubServer.log("OTP " + otp.get("code").getAsString() + " (id " + id + ", " + purpose + ")");
        return Integer.parseInt(id);
    }

    /** A new code for an issued OTP, printed to the log; false when there is no such OTP. */
    public synchronized boolean reissueOtp(String id) {
        JsonObject otp = table("otps").get(id);
        if (otp == null) {
            return false;
        }
        otp.addProperty("code", String.format("%06d", random.nextInt(1000000)));
        StubServer.log("OTP " + otp.get("code").getAsString() + " (id " + id + ", resent)");
        return true;
    }

    /** Checks a code: the OTP's record (purpose, subject), used up, or null when the id or code is wrong. */
    public synchronized JsonObject useOtp(String id, String code) {
        JsonObject otp = table("otps").get(id);
        if (otp == null || !otp.get("code").getAsString().equals(code)) {
            return null;
        }
        table("otps").remove(id);
        return otp;
    }

    /** The last OTP code issued for a purpose, as a person reads it from the log. */
    public synchronized String lastOtpCode(String purpose) {
        String code = null;
        for (JsonObject otp : table("otps").values()) {
            if (otp.get("purpose").getAsString().equals(purpose)) {
                code = otp.get("code").getAsString();
            }
        }
        return code;
    }

    /** The userId whose access token the call carries ("Authorization: Bearer ..."), or null;
     *  an access token whose set has been refreshed is dropped. */
    public synchronized String userOf(Call call) {
        String header = call.header("Authorization");
        if (header == null || !header.startsWith("Bearer ")) {
            return null;
        }
        JsonObject auth = table("tokens").get(header.substring(7).trim());
        return auth == null || auth.has("refreshed") ? null : auth.get("userId").getAsString();
    }

    /** The records of one table by id, made empty on first use. */
    public synchronized Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new LinkedHashMap<>());
    }

    /** A new id, unique in this run: "1", "2", ... */
    public synchronized String newId() {
        return Long.toString(++lastId);
    }

    /** The app version the server announces (seed "app.version"). */
    public synchronized String appVersion() {
        return seed.getAsJsonObject("app").get("version").getAsString();
    }

    /** Changes the announced app version, e.g. to make the app show its update prompt. */
    public synchronized void setAppVersion(String version) {
        seed.getAsJsonObject("app").addProperty("version", version);
    }
}
