/*
 * Part of the stand-in for the app's backend servers (see StubServer): challans, guest search, QR scan, details, orders and the payment gateways.
 *
 * The challans officers issued are a registry (seed "challans.issued", per RC number); a user's challans are those
 * on the RC numbers the seed gives that user ("challans.ownedRcs"). Orders are made and kept here: the challan's
 * total plus the service charge, with the Zaakpay details of the issuing unit ("challans.gateway"). A Razorpay
 * payment reported back marks the order and the challan paid. The Zaakpay page checks the form's checksum with
 * the salt key and answers unpaid: no payment is taken here.
 */
package com.garvorio.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

class ChallanRoutes {

    static final String IMG = "https://fines-portal.example/api/challans/img/";

    static void register(Router router, Store store) {
        // ChallansHomeActivity: the signed-in user's challans, or {"code":202} when there are none.
        router.add("GET users/{userId}/challans/0", call -> {
            if (!call.param("userId").equals(store.userOf(call))) {
                return Reply.error(401, "Please login again");
            }
            JsonArray owned = section(store).getAsJsonObject("ownedRcs").getAsJsonArray(call.param("userId"));
            JsonArray out = new JsonArray();
            for (JsonElement e : issued(store)) {
                if (owned != null && owned.contains(e.getAsJsonObject().get("rcNumber"))) {
                    out.add(listItem(e.getAsJsonObject()));
                }
            }
            return listOrNone(out, "No challans on your vehicles");
        });

        // ChallansGusetActivity: the challans on one RC number, or the one with this challan number, for anyone.
        // A vehicle the RTA registry holds gets its list even when it is empty.
        router.add("GET challans/{rc}/search", call -> {
            JsonArray out = new JsonArray();
            for (JsonElement e : issued(store)) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("rcNumber").getAsString().equalsIgnoreCase(call.param("rc"))
                        || c.get("challanTransactionId").getAsString().equalsIgnoreCase(call.param("rc"))) {
                    out.add(listItem(c));
                }
            }
            for (JsonElement v : store.seed.getAsJsonObject("vehicles").getAsJsonArray("rta")) {
                if (v.getAsJsonObject().get("registrationNo").getAsString().equalsIgnoreCase(call.param("rc"))) {
                    return Reply.ok(out);
                }
            }
            return listOrNone(out, "No challans on " + call.param("rc"));
        });

        // ScanCodeActivity: the QR code on a printed challan carries its transaction number.
        router.add("GET scan/challans/{scanId}/details", call -> {
            for (JsonElement e : issued(store)) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("challanTransactionId").getAsString().equals(call.param("scanId"))) {
                    JsonObject reply = details(c, store);
                    reply.add("challanDetails", reply.getAsJsonArray("challanDetails").get(0));
                    return Reply.ok(reply);
                }
            }
            return Reply.error(404, "No challan for this code");
        });

        // ChallanDetailsActivity: one challan, from a card ("details") or from a pay link ("details/tr").
        Router.Handler details = call -> {
            if (!call.param("userId").equals(store.userOf(call))) {
                return Reply.error(401, "Please login again");
            }
            JsonObject c = challan(store, call.param("challanId"));
            return c == null ? Reply.error(404, "Challan not found") : Reply.ok(details(c, store));
        };
        router.add("GET users/{userId}/challans/{challanId}/details", details);
        router.add("GET users/{userId}/challans/{challanId}/details/tr", details);

        // Orders: {"email","mobile","challanId"} → a PaymentZap.
        router.add("POST users/{userId}/orders", call -> {
            if (!call.param("userId").equals(store.userOf(call))) {
                return Reply.error(401, "Please login again");
            }
            return order(store, call.json(), call.param("userId"));
        });
        router.add("POST guests/orders", call -> order(store, call.json(), ""));

        // RazorpayActivity: a Razorpay order for our order, amount in paise.
        router.add("POST razorpay/order", call -> {
            JsonObject order = store.table("orders").get(text(call.json(), "orderId"));
            if (order == null) {
                return Reply.error(404, "Order not found");
            }
            if (order.get("status").getAsString().equals("1")) {
                return Reply.error(400, "Order already paid");
            }
            // The id is made here from the store's counter with Razorpay's order_ prefix, whereas
            // Razorpay's own Orders API issues such ids, so Razorpay itself holds no order under
            // this one.
            order.addProperty("razorpayOrderId", "order_" + store.newId());
            JsonObject reply = new JsonObject();
            reply.addProperty("code", 0);
            reply.addProperty("orderId", order.get("orderId").getAsString());
            reply.addProperty("razorpayOrderId", order.get("razorpayOrderId").getAsString());
            reply.addProperty("finalAmount", paise(order.get("totalPrice").getAsString()));
            reply.addProperty("totalAmount", order.get("totalPrice").getAsString());
            reply.addProperty("currency", "INR");
            return Reply.ok(reply);
        });

        // RazorpayActivity.onPaymentSuccess: {"orderId","razorPayId"} → the order and its challan paid.
        router.add("POST users/razorpayresponse/{userId}", call -> {
            if (!call.param("userId").equals(store.userOf(call))) {
                return Reply.error(401, "Please login again");
            }
            return paid(store, call.json());
        });
        router.add("POST guests/razorpayresponse", call -> paid(store, call.json()));

        // demo.html's form (ZakpayActivity): checks the order and checksum, takes no payment.
        router.add("POST zaakpay/transact", call -> {
            Map<String, String> form = call.formBody();
            JsonObject order = store.table("orders").get(form.get("orderId"));
            JsonObject gateway = section(store).getAsJsonObject("gateway");
            String message;
            if (order == null || !gateway.get("merchantKey").getAsString().equals(form.get("merchantIdentifier"))) {
                message = "Transaction rejected: unknown merchant or order.";
            } else if (!checksum(gateway.get("saltKey").getAsString(), form).equals(form.get("checksum"))
                    || !paise(order.get("totalPrice").getAsString()).equals(form.get("amount"))) {
                message = "Transaction rejected: checksum mismatch.";
            } else {
                message = "Payment not made for order " + order.get("orderId").getAsString()
                        + " (INR " + order.get("totalPrice").getAsString() + "): no payment is taken here.";
            }
            String html = "<!DOCTYPE html><html><head><title>Zaakpay</title></head><body><h3>Zaakpay</h3><p>"
                    + message.replace("&", "&amp;").replace("<", "&lt;") + "</p></body></html>";
            return new Reply(200, html.getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8");
        });

        // Challan pictures: a small PNG of one colour per name.
        router.add("GET challans/img/{name}", call -> {
            BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((call.param("name").hashCode() & 0xff) / 255f, 0.5f, 0.8f);
            for (int y = 0; y < 48; y++) {
                for (int x = 0; x < 48; x++) {
                    image.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new Reply(200, png.toByteArray(), "image/png");
        });
    }

    /** Zaakpay's checksum: HMAC-SHA256 (hex) of "name=value&" for every field but checksum, by name. */
    static String checksum(String saltKey, Map<String, String> form) throws Exception {
        StringBuilder all = new StringBuilder();
        for (Map.Entry<String, String> f : new TreeMap<>(form).entrySet()) {
            if (!f.getKey().equals("checksum")) {
                all.append(f.getKey()).append('=').append(f.getValue()).append('&');
            }
        }
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(saltKey.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        StringBuilder hex = new StringBuilder();
        for (byte b : mac.doFinal(all.toString().getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    private static Reply order(Store store, JsonObject body, String userId) {
        JsonObject c = challan(store, text(body, "challanId"));
        if (text(body, "email").isEmpty() || text(body, "mobile").isEmpty()) {
            return Reply.error(400, "Email and mobile are required", "email", "Enter email and mobile");
        }
        if (c == null) {
            return Reply.error(404, "Challan not found");
        }
        if (c.get("paidStatus").getAsString().equals("1")) {
            return Reply.error(400, "This challan is already paid");
        }
        if (court(c)) {
            return Reply.error(400, "Court case: this challan is settled at the court");
        }
        String charge = section(store).get("serviceCharge").getAsString();
        String total = new BigDecimal(totalAmount(c)).add(new BigDecimal(charge)).setScale(2).toPlainString();
        String id = store.newId();
        JsonObject order = new JsonObject();
        order.addProperty("orderId", "ORD" + id);
        order.addProperty("hierarchyId", section(store).getAsJsonObject("gateway").get("loc_id").getAsString());
        order.addProperty("orderTranscationId", "TXN" + System.currentTimeMillis() + id);
        order.addProperty("totalPrice", total);
        order.addProperty("netServiceCharge", charge);
        order.addProperty("invoiceAmount", total);
        order.addProperty("guestEmail", text(body, "email"));
        order.addProperty("guestMobile", text(body, "mobile"));
        order.add("zaakpayDeatils", section(store).getAsJsonObject("gateway").deepCopy());
        order.addProperty("challanId", c.get("challanId").getAsString());
        order.addProperty("userId", userId);
        order.addProperty("status", "0");
        store.table("orders").put("ORD" + id, order);
        return Reply.ok(order);
    }

    private static Reply paid(Store store, JsonObject body) {
        JsonObject order = store.table("orders").get(text(body, "orderId"));
        if (order == null || !order.has("razorpayOrderId")) {
            return Reply.error(404, "Order not found");
        }
        if (text(body, "razorPayId").isEmpty()) {
            return Reply.error(400, "Payment id missing");
        }
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        order.addProperty("status", "1");
        order.addProperty("razorpayId", text(body, "razorPayId"));
        order.addProperty("txnDate", now);
        JsonObject c = challan(store, order.get("challanId").getAsString());
        c.addProperty("paidStatus", "1");
        JsonObject payment = new JsonObject();
        payment.addProperty("orderNumber", order.get("orderId").getAsString());
        payment.addProperty("txnDate", now);
        payment.addProperty("payFrom", "Razorpay, " + order.get("guestEmail").getAsString());
        payment.addProperty("mswipePayType", "");
        c.add("payment", payment);
        JsonObject reply = new JsonObject();
        reply.addProperty("code", 0);
        reply.addProperty("orderId", order.get("orderId").getAsString());
        reply.addProperty("razorpayId", order.get("razorpayId").getAsString());
        reply.addProperty("razorpayOrderId", order.get("razorpayOrderId").getAsString());
        reply.addProperty("txnDate", now);
        reply.addProperty("invoiceAmount", order.get("invoiceAmount").getAsString());
        reply.addProperty("totalAmount", order.get("totalPrice").getAsString());
        reply.addProperty("capturedStatus", "1");
        reply.addProperty("paidBy", order.get("guestEmail").getAsString());
        return Reply.ok(reply);
    }

    static Reply listOrNone(JsonArray out, String message) {
        if (out.size() > 0) {
            return Reply.ok(out);
        }
        JsonObject none = new JsonObject();
        none.addProperty("code", 202);
        none.addProperty("message", message);
        return Reply.ok(none);
    }

    /** A row of the PENDING/PAID lists (PendingChallanDetails). */
    private static JsonObject listItem(JsonObject c) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"challanId", "challanTransactionId", "rcNumber", "dlNumber", "createdDate",
                "dueDate", "location", "latitude", "longitude", "officerId", "officerName", "officerLocation",
                "degShortCode", "paidStatus"}) {
            row.add(k, c.get(k));
        }
        ArrayList<String> names = new ArrayList<>();
        for (JsonElement v : c.getAsJsonArray("violations")) {
            names.add(v.getAsJsonObject().get("violationName").getAsString());
        }
        row.addProperty("violationName", String.join(", ", names));
        row.addProperty("challanAmount", challanAmount(c));
        row.addProperty("amount", challanAmount(c));
        row.addProperty("totalAmount", totalAmount(c));
        row.addProperty("picture", image(c.get("picture").getAsString()));
        row.addProperty("status", "1");
        return row;
    }

    /** ChallanMoreDetails: every field of the detail row is sent, since the app reads them unchecked. */
    private static JsonObject details(JsonObject c, Store store) {
        JsonObject row = new JsonObject();
        for (String k : new String[]{"challanId", "challanTransactionId", "rcNumber", "dlNumber", "createdDate",
                "dueDate", "location", "latitude", "longitude", "officerId", "officerName", "officerLocation",
                "degShortCode", "designationName", "overSpeed", "towningCharges", "paidStatus"}) {
            row.add(k, c.get(k));
        }
        JsonObject payment = c.has("payment") ? c.getAsJsonObject("payment") : new JsonObject();
        for (String k : new String[]{"orderNumber", "txnDate", "payFrom", "mswipePayType"}) {
            row.addProperty(k, payment.has(k) ? payment.get(k).getAsString() : "");
        }
        row.addProperty("challanAmount", challanAmount(c));
        row.addProperty("totalAmount", totalAmount(c));
        row.addProperty("userCharges", section(store).get("serviceCharge").getAsString());
        row.addProperty("picture", image(c.get("picture").getAsString()));
        row.addProperty("contactType", "1");
        row.addProperty("status", "1");
        for (String k : new String[]{"serialNumberOfLaser", "laserImageId", "laserOfficerCId", "laserDistrict",
                "laserDistance", "laserOfficerName"}) {
            row.addProperty(k, "");
        }
        JsonArray rows = new JsonArray();
        rows.add(row);
        JsonArray images = new JsonArray();
        int n = 0;
        for (JsonElement name : c.getAsJsonArray("images")) {
            JsonObject img = new JsonObject();
            img.addProperty("imgId", c.get("challanId").getAsString() + "-" + (++n));
            img.addProperty("imgName", image(name.getAsString()));
            images.add(img);
        }
        JsonObject reply = new JsonObject();
        reply.add("challanDetails", rows);
        reply.add("violations", c.getAsJsonArray("violations").deepCopy());
        reply.add("images", images);
        return reply;
    }

    /** The fine: the violations' amounts added up. A court case's violations carry 1. */
    private static String challanAmount(JsonObject c) {
        long sum = 0;
        for (JsonElement v : c.getAsJsonArray("violations")) {
            sum += Long.parseLong(v.getAsJsonObject().get("amount").getAsString());
        }
        return Long.toString(sum);
    }

    private static boolean court(JsonObject c) {
        return challanAmount(c).equals("0") || challanAmount(c).equals("1");
    }

    /** What is due: the fine plus the towing charges. */
    private static String totalAmount(JsonObject c) {
        return Long.toString(Long.parseLong(challanAmount(c)) + Long.parseLong(c.get("towningCharges").getAsString()));
    }

    private static String paise(String rupees) {
        return new BigDecimal(rupees).movePointRight(2).setScale(0).toPlainString();
    }

    private static String image(String name) {
        return name.isEmpty() ? "" : IMG + name + ".png";
    }

    private static JsonObject section(Store store) {
        return store.seed.getAsJsonObject("challans");
    }

    private static JsonArray issued(Store store) {
        return section(store).getAsJsonArray("issued");
    }

    private static JsonObject challan(Store store, String challanId) {
        for (JsonElement e : issued(store)) {
            if (e.getAsJsonObject().get("challanId").getAsString().equals(challanId)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject body, String key) {
        return body.has(key) && !body.get(key).isJsonNull() ? body.get(key).getAsString() : "";
    }
}
