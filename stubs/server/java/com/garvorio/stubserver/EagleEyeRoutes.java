/*
 * Part of the stand-in for the app's backend servers (see StubServer): Eagle Eye: social challans with points, units, violations and the S3 video upload.
 *
 * Seed (data.json "eagleEye"): "units" (the traffic units a report goes to), "violations" (the registry; those
 * marked "social" can be reported by citizens), "reports" (reports made earlier, already reviewed by officers:
 * cAdminApproval "0"/"2" pending, "1" approved, "3" rejected). Reports the app posts go to table "socialChallans",
 * pending. The points the list screen shows are the profile's (the user's record, served by ProfileRoutes).
 * Upload keys handed out by users/{userId}/aws go to table "awsKeys"; S3 requests signed with another key are
 * refused. Uploaded objects are stored under target/stubserver/s3/<bucket>/<key> (parts of multipart uploads
 * under target/stubserver/s3/.uploads/ until completed).
 */
package com.garvorio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Answers the Eagle Eye report screens from the seed's eagleEye section and the store, and
 * imitates the S3 bucket that videos go to. A posted report is checked against the seeded units
 * and social violations, saved as pending in socialChallans, and listed together with the seeded
 * reports through listRow. users/{userId}/aws records each key pair it issues in awsKeys, and
 * every S3 PUT or POST must name one of those keys. A multipart upload stays in s3Uploads from
 * POST ?uploads until the completing POST, which joins its stored parts in the listed order into
 * the object.
 */
class EagleEyeRoutes {

    /** The bucket of res/raw/awsconfiguration.json; the app's video URL names it too. */
    static final String BUCKET = "s3.media.example";
    static final int MAX_VIOLATIONS = 5;
    private static final Path S3_DIR = Paths.get("target", "stubserver", "s3");
    private static final Pattern CREDENTIAL = Pattern.compile("Credential=([^/,\\s]+)/");
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(Router router, Store store) {
        // ChallanListActivity: the user's reports, or 200 {"code":202,...} when there are none.
        router.add("GET users/{userId}/challans/social/{challanId}", call -> {
            String userId = call.param("userId");
            if (!userId.equals(store.userOf(call))) {
                return Reply.error(401, "Unauthorized");
            }
            JsonArray out = new JsonArray();
            for (JsonObject report : reports(store)) {
                if (report.get("userId").getAsString().equals(userId)
                        && (call.param("challanId").equals("0") || call.param("challanId").equals(report.get("challanId").getAsString()))) {
                    out.add(listRow(report));
                }
            }
            if (out.size() == 0) {
                JsonObject none = new JsonObject();
                none.addProperty("code", 202);
                none.addProperty("message", "No challans found");
                return Reply.ok(none);
            }
            return Reply.ok(out);
        });

        // CreateChallanActivity: the units a report can go to.
        router.add("GET users/{userId}/social/officers", call -> {
            if (!call.param("userId").equals(store.userOf(call))) {
                return Reply.error(401, "Unauthorized");
            }
            return Reply.ok(eagleEye(store).getAsJsonArray("units"));
        });

        // CreateChallanActivity: the violations a citizen may report.
        router.add("GET locations/{locationId}/violations/{violationId}/social", call -> Reply.ok(violations(store, true)));

        // TrafficViolationActivity: every violation with its fines, or 200 {"code":202,...} when there are none.
        router.add("GET locations/{locationId}/violations/{violationId}", call -> ChallanRoutes.listOrNone(violations(store, false), "No violations found"));

        // CreateChallanActivity: upload keys for the S3 bucket, one pair per request.
        router.add("GET users/{userId}/aws", call -> {
            String userId = call.param("userId");
            if (!userId.equals(store.userOf(call))) {
                return Reply.error(401, "Unauthorized");
            }
            String keyId = "AKIA" + random("ABCDEFGHIJKLMNOPQRSTUVWXYZ234567", 16);
            String secret = random("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/", 40);
            JsonObject key = new JsonObject();
            key.addProperty("userId", userId);
            key.addProperty("secret", secret);
            store.table("awsKeys").put(keyId, key);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("userId", keyId);
            reply.addProperty("pwd", secret);
            return Reply.ok(reply);
        });

        // CreateChallanActivity: a new report, pending review.
        router.add("POST users/{userId}/challans/social", call -> {
            String userId = call.param("userId");
            if (!userId.equals(store.userOf(call))) {
                return Reply.error(401, "Unauthorized");
            }
            JsonObject body = call.json();
            String missing = firstEmpty(body, "rcNumber", "location", "description", "officerId");
            if (missing != null) {
                return Reply.error(400, "Invalid input", "error", "Please enter " + missing);
            }
            if (!hasUnit(store, body.get("officerId").getAsString())) {
                return Reply.error(400, "Invalid input", "error", "Unknown unit");
            }
            if (text(body, "bannerImage").isEmpty() && !hasImage(body.getAsJsonArray("Images"))) {
                return Reply.error(400, "Invalid input", "error", "Please add a photo");
            }
            JsonArray sent = body.has("violations") && body.get("violations").isJsonArray()
                    ? body.getAsJsonArray("violations") : new JsonArray();
            if (sent.size() == 0 || sent.size() > MAX_VIOLATIONS) {
                return Reply.error(400, "Invalid input", "error", "Select 1 to " + MAX_VIOLATIONS + " violations");
            }
            JsonArray violations = new JsonArray();
            for (JsonElement e : sent) {
                JsonObject v = findViolation(store, text(e.getAsJsonObject(), "violationId"));
                if (v == null || !v.get("social").getAsBoolean()) {
                    return Reply.error(400, "Invalid input", "error", "Unknown violation");
                }
                JsonObject row = new JsonObject();
                row.addProperty("violationId", v.get("violationId").getAsString());
                row.addProperty("violationName", v.get("violationName").getAsString());
                row.addProperty("mvRules", v.get("mvRule").getAsString());
                row.addProperty("amount", v.get("minFine").getAsLong());
                violations.add(row);
            }
            String id = store.newId();
            JsonObject report = new JsonObject();
            report.addProperty("challanId", id);
            report.addProperty("challanTId", String.format("SOC%06d", Long.parseLong(id)));
            report.addProperty("userId", userId);
            report.addProperty("officerId", body.get("officerId").getAsString());
            report.addProperty("rcNumber", body.get("rcNumber").getAsString().trim().toUpperCase());
            report.addProperty("location", body.get("location").getAsString());
            report.addProperty("latitude", text(body, "latitude"));
            report.addProperty("longitude", text(body, "longitude"));
            report.addProperty("description", body.get("description").getAsString());
            report.add("violations", violations);
            report.addProperty("bannerImage", text(body, "bannerImage"));
            report.add("Images", body.has("Images") ? body.get("Images") : new JsonArray());
            report.addProperty("video", text(body, "video"));
            report.addProperty("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
            report.addProperty("cAdminApproval", "0");
            store.table("socialChallans").put(id, report);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("id", id);
            reply.addProperty("challanTId", report.get("challanTId").getAsString());
            reply.addProperty("message", "Complaint created");
            return Reply.ok(reply);
        });

        // The S3 host (the AWS SDK's TransferUtility, path-style URLs), every request signed with an issued key.
        // A video up to 5 MB comes in one PUT /s3.media.example/<key>; a larger one as a multipart upload: POST ?uploads,
        // PUT ?partNumber=N&uploadId=U for each part, POST ?uploadId=U with the part list. The SDK streams bodies
        // "aws-chunked" (chunk-signature framing), which is taken off before storing.
        router.add("PUT /" + BUCKET + "/{key*}", call -> {
            Reply refused = s3Check(store, call);
            if (refused != null) {
                return refused;
            }
            byte[] bytes = payload(call);
            String uploadId = call.query.get("uploadId");
            Path file = uploadId == null ? object(call)
                    : S3_DIR.resolve(".uploads").resolve(uploadId).resolve(call.query.get("partNumber"));
            if (uploadId != null && !store.table("s3Uploads").containsKey(uploadId)) {
                return s3Error(404, "NoSuchUpload", "The specified upload does not exist.");
            }
            Files.createDirectories(file.getParent());
            Files.write(file, bytes);
            return new Reply(200, new byte[0], "application/xml").header("ETag", "\"" + hex(md5(bytes)) + "\"");
        });
        router.add("POST /" + BUCKET + "/{key*}", call -> {
            Reply refused = s3Check(store, call);
            if (refused != null) {
                return refused;
            }
            String key = call.param("key");
            if (call.query.containsKey("uploads")) {
                String uploadId = random("abcdefghijklmnopqrstuvwxyz0123456789", 32);
                JsonObject upload = new JsonObject();
                upload.addProperty("key", key);
                store.table("s3Uploads").put(uploadId, upload);
                return s3Xml("<InitiateMultipartUploadResult><Bucket>" + BUCKET + "</Bucket><Key>" + key
                        + "</Key><UploadId>" + uploadId + "</UploadId></InitiateMultipartUploadResult>");
            }
            String uploadId = call.query.get("uploadId");
            if (uploadId == null || store.table("s3Uploads").remove(uploadId) == null) {
                return s3Error(404, "NoSuchUpload", "The specified upload does not exist.");
            }
            // The parts in the order the completion lists them.
            Path parts = S3_DIR.resolve(".uploads").resolve(uploadId);
            ByteArrayOutputStream whole = new ByteArrayOutputStream();
            ByteArrayOutputStream partMd5s = new ByteArrayOutputStream();
            // Only the part numbers are read from the completion list; the listed ETags are never
            // compared with the stored parts and ascending order is not required, unlike S3, which
            // answers InvalidPart or InvalidPartOrder.
            Matcher m = Pattern.compile("<PartNumber>(\\d+)</PartNumber>").matcher(call.text());
            int count = 0;
            while (m.find()) {
                byte[] part = Files.readAllBytes(parts.resolve(m.group(1)));
                whole.write(part);
                partMd5s.write(md5(part));
                count++;
            }
            Path file = object(call);
            Files.createDirectories(file.getParent());
            Files.write(file, whole.toByteArray());
            String etag = "\"" + hex(md5(partMd5s.toByteArray())) + "-" + count + "\"";
            // The Location always names the ap-south-1 endpoint, whatever region the request was
            // sent to.
            return s3Xml("<CompleteMultipartUploadResult><Location>https://s3.ap-south-1.amazonaws.com/" + BUCKET + "/" + key
                    + "</Location><Bucket>" + BUCKET + "</Bucket><Key>" + key + "</Key><ETag>" + etag.replace("\"", "&quot;")
                    + "</ETag></CompleteMultipartUploadResult>");
        });
    }

    /** Null when the request is signed with an issued key; otherwise S3's error reply. */
    private static Reply s3Check(Store store, Call call) {
        // Only the access key id in the Credential field is checked and the signature is never
        // verified, unlike S3, which refuses a request whose signature does not match the secret
        // key with SignatureDoesNotMatch.
        Matcher m = CREDENTIAL.matcher(String.valueOf(call.header("Authorization")));
        if (!m.find() || !store.table("awsKeys").containsKey(m.group(1))) {
            return s3Error(403, "InvalidAccessKeyId", "The AWS Access Key Id you provided does not exist in our records.");
        }
        return null;
    }

    private static Path object(Call call) {
        return S3_DIR.resolve(BUCKET).resolve(call.param("key"));
    }

    private static byte[] payload(Call call) {
        String encoding = String.valueOf(call.header("Content-Encoding"));
        String sha = String.valueOf(call.header("x-amz-content-sha256"));
        return encoding.contains("aws-chunked") || sha.startsWith("STREAMING-") ? unchunk(call.body) : call.body;
    }

    private static byte[] md5(byte[] bytes) throws Exception {
        return MessageDigest.getInstance("MD5").digest(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder out = new StringBuilder();
        for (byte b : bytes) {
            out.append(String.format("%02x", b));
        }
        return out.toString();
    }

    private static Reply s3Xml(String xml) {
        return new Reply(200, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n" + xml).getBytes(StandardCharsets.UTF_8),
                "application/xml");
    }

    private static JsonObject eagleEye(Store store) {
        return store.seed.getAsJsonObject("eagleEye");
    }

    /** The seeded reports and the ones posted since, oldest first. */
    private static List<JsonObject> reports(Store store) {
        List<JsonObject> all = new ArrayList<>();
        for (JsonElement e : eagleEye(store).getAsJsonArray("reports")) {
            all.add(e.getAsJsonObject());
        }
        all.addAll(store.table("socialChallans").values());
        return all;
    }

    /** A report as the list shows it (PendingChallanDetails): names joined, fines summed, due in 30 days. */
    private static JsonObject listRow(JsonObject report) throws Exception {
        JsonObject row = new JsonObject();
        for (String key : new String[]{"challanId", "challanTId", "rcNumber", "location", "latitude", "longitude",
                "officerId", "bannerImage", "createdDate", "cAdminApproval"}) {
            row.addProperty(key, text(report, key));
        }
        StringBuilder names = new StringBuilder();
        long total = 0;
        for (JsonElement e : report.getAsJsonArray("violations")) {
            JsonObject v = e.getAsJsonObject();
            names.append(names.length() == 0 ? "" : ", ").append(v.get("violationName").getAsString());
            total += v.get("amount").getAsLong();
        }
        row.addProperty("violationName", names.toString());
        row.addProperty("totalAmount", String.valueOf(total));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date created = format.parse(report.get("createdDate").getAsString());
        row.addProperty("dueDate", format.format(new Date(created.getTime() + 30L * 24 * 3600 * 1000)));
        return row;
    }

    /** The violation registry as the app reads it (Violation), only the social ones if asked. */
    private static JsonArray violations(Store store, boolean socialOnly) {
        JsonArray out = new JsonArray();
        for (JsonElement e : eagleEye(store).getAsJsonArray("violations")) {
            JsonObject v = e.getAsJsonObject();
            if (socialOnly && !v.get("social").getAsBoolean()) {
                continue;
            }
            JsonObject row = v.deepCopy();
            row.remove("social");
            out.add(row);
        }
        return out;
    }

    private static JsonObject findViolation(Store store, String violationId) {
        for (JsonElement e : eagleEye(store).getAsJsonArray("violations")) {
            if (e.getAsJsonObject().get("violationId").getAsString().equals(violationId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean hasUnit(Store store, String officerId) {
        for (JsonElement e : eagleEye(store).getAsJsonArray("units")) {
            if (e.getAsJsonObject().get("userId").getAsString().equals(officerId)) {
                return true;
            }
        }
        return false;
    }

    private static boolean hasImage(JsonArray images) {
        if (images != null) {
            for (JsonElement e : images) {
                if (!text(e.getAsJsonObject(), "name").isEmpty()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String firstEmpty(JsonObject body, String... keys) {
        for (String key : keys) {
            if (text(body, key).trim().isEmpty()) {
                return key;
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String random(String alphabet, int length) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < length; i++) {
            out.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        }
        return out.toString();
    }

    /** The payload of an aws-chunked body: "<hex size>;chunk-signature=...\r\n<data>\r\n" ..., ending with size 0. */
    private static byte[] unchunk(byte[] body) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int pos = 0;
        while (pos < body.length) {
            int eol = pos;
            while (eol + 1 < body.length && !(body[eol] == '\r' && body[eol + 1] == '\n')) {
                eol++;
            }
            String header = new String(body, pos, eol - pos, StandardCharsets.US_ASCII);
            // The chunk-signature after the semicolon is dropped without being checked, unlike S3,
            // which verifies each chunk's signature in the chain started by the request signature.
            int size = Integer.parseInt(header.split(";")[0].trim(), 16);
            if (size == 0) {
                break;
            }
            out.write(body, eol + 2, size);
            pos = eol + 2 + size + 2;
        }
        return out.toByteArray();
    }

    private static Reply s3Error(int status, String code, String message) {
        // RequestId and HostId are always the fixed text "stub", where S3 gives each request its
        // own values.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>" + code + "</Code><Message>" + message
                + "</Message><RequestId>stub</RequestId><HostId>stub</HostId></Error>";
        return new Reply(status, xml.getBytes(StandardCharsets.UTF_8), "application/xml");
    }
}
