/*
 * Drives the challan screens end to end against the stub server. Each test seeds or edits the
 * server's store, launches an activity and clicks through cards and dialogs. It then checks the
 * text shown, the next started intent, or the server's orders table. The helpers chain together:
 * guestSearch and guestOrder walk the guest path to the gateway list, and fillEmailMobile answers
 * the email/mobile dialog. payBun, gateways and next skip intents that have no component. page,
 * card and view read tab lists, whose cards exist only once scrolled into view.
 */
package com.garvorio.userapp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvorio.stubserver.StubServer;
import com.garvorio.userapp.fragment.PaidFragment;
import com.garvorio.userapp.fragment.PendingFragment;
import com.garvorio.userapp.fragment.SchPaidFragment;
import com.garvorio.userapp.fragment.SchPendingFragment;
import com.garvorio.userapp.mvc.UserProfile;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Challan screens: my challans, guest search, QR scan, details, pay link, orders, Razorpay, Zaakpay. */
public class ChallanTest extends AppTest {

    // ---- my challans

    @Test
    public void myChallansSplitIntoPendingAndPaidAndRefresh() throws Exception {
        // Tokens are stored before the launch, so Utils.db already holds them when the activity
        // starts.
        signIn();
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        // The list loads asynchronously; page scrolls each card into view so its text is counted.
        waitFor(() -> page(home, PendingFragment.class).contains("Jumping red signal"));
        String pending = page(home, PendingFragment.class);
        // The pending tab must show the RC, the amount and the court marker, and the helmet
        // challan must appear only under paid.
        assertTrue(pending.contains("TS09EA1234") && pending.contains("1700") && pending.contains("court"));
        assertFalse(pending.contains("helmet"));
        assertTrue(page(home, PaidFragment.class).contains("Riding without helmet"));

        // Edits the live seed, so the next fetch returns 5001 as paid.
        challan("5001").addProperty("paidStatus", "1"); // paid at a counter meanwhile
        SwipeRefreshLayout swipe = view(home, PendingFragment.class).findViewById(R.id.mswipeRefreshLayout);
        // The refresh listener is private, so it is read by reflection; calling onRefresh directly
        // runs the same reload a swipe would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        // The refreshed data moves the challan into the paid tab.
        waitFor(() -> page(home, PaidFragment.class).contains("Jumping red signal"));
    }

    @Test
    public void userWithoutChallansSeesEmptyTabs() {
        signIn();
        // An empty ownedRcs entry for the user leaves the server with no challans to return for
        // them.
        StubServer.get().store.seed.getAsJsonObject("challans").getAsJsonObject("ownedRcs").add(USER_ID, new JsonArray());
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        waitFor(() -> page(home, PendingFragment.class).contains("NO PENDING CHALLANS"));
        assertTrue(page(home, PaidFragment.class).contains("NO PAID CHALLANS"));
    }

    @Test
    public void scrolledInCardsShowTheirOwnPayButtonAndPicture() {
        signIn();
        JsonArray issued = StubServer.get().store.seed.getAsJsonObject("challans").getAsJsonArray("issued");
        // Adds 8 copies each of 5001 and 5004 with ids 6100–6107 and 6200–6207; the longer lists
        // force card holders to be recycled.
        for (int i = 0; i < 8; i++) { // payable challans after the court case 5003, paid ones without a picture after 5004
            // deepCopy keeps the seeded 5001 and 5004 unchanged when the copies' ids and picture
            // are edited.
            JsonObject payable = challan("5001").deepCopy(), paid = challan("5004").deepCopy();
            payable.addProperty("challanId", "610" + i);
            paid.addProperty("challanId", "620" + i);
            // An empty picture should leave the card on its placeholder.
            paid.addProperty("picture", "");
            issued.add(payable);
            issued.add(paid);
        }
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        waitFor(() -> page(home, PendingFragment.class).contains("Drunk driving"));
        RecyclerView pending = view(home, PendingFragment.class).findViewById(R.id.recyclerview);
        for (int i = 0; i < pending.getAdapter().getItemCount(); i++) {
            View card = card(pending, i);
            // Court cards must hide the pay button and all others must show it; scrolling to each
            // position catches a recycled holder that keeps the wrong visibility.
            assertEquals(text(card).contains("court") ? View.GONE : View.VISIBLE, card.findViewById(R.id.payment).getVisibility());
        }
        RecyclerView paid = view(home, PaidFragment.class).findViewById(R.id.recyclerview);
        // Waits until card 0 has loaded its picture and left the placeholder.
        waitFor(() -> picture(card(paid, 0)) != R.drawable.dumy_image); // 5004's own picture
        for (int i = 1; i < paid.getAdapter().getItemCount(); i++) {
            // Every later paid card has an empty picture and must keep the placeholder, not a
            // picture left over from a recycled holder.
            assertEquals(R.drawable.dumy_image, picture(card(paid, i)));
        }
    }

    // ---- guest search by RC or challan number

    @Test
    public void guestSearchesByRcOrChallanNumber() {
        // Lower case and an inner space must still find the vehicle's pending challan.
        ChallansGusetActivity search = guestSearch("ap16 cd4321");
        waitFor(() -> page(search, SchPendingFragment.class).contains("Triple riding"));
        assertTrue(page(search, SchPaidFragment.class).contains("NO PAID CHALLANS"));

        ((EditText) search.findViewById(R.id.search)).setText("TS10ZZ9999");
        search.findViewById(R.id.search_button).performClick();
        waitFor(() -> page(search, SchPendingFragment.class).contains("NO PENDING CHALLANS"));

        // The same search box also accepts a challan number.
        ChallansGusetActivity byNumber = guestSearch("hyd2405000105");
        waitFor(() -> page(byNumber, SchPendingFragment.class).contains("Triple riding"));

        JsonObject registered = new JsonObject(); // a registered vehicle without challans: the search answers []
        registered.addProperty("registrationNo", "TS10AB1111");
        // Adding the vehicle to the rta list makes it registered with no challans, so the empty
        // answer is tested separately from the unknown-RC one.
        StubServer.get().store.seed.getAsJsonObject("vehicles").getAsJsonArray("rta").add(registered);
        ((EditText) byNumber.findViewById(R.id.search)).setText("TS10AB1111");
        byNumber.findViewById(R.id.search_button).performClick();
        waitFor(() -> page(byNumber, SchPendingFragment.class).contains("NO PENDING CHALLANS"));
    }

    @Test
    public void onlyPaidChallansOpenThePaidTab() {
        ChallansGusetActivity search = guestSearch("KA01MN2468");
        waitFor(() -> page(search, SchPaidFragment.class).contains("Using mobile while driving"));
        // Item 1 is the paid tab, so the pager must switch to it when only paid challans come
        // back.
        assertEquals(1, ((ViewPager) search.findViewById(R.id.viewpager)).getCurrentItem());
        assertTrue(page(search, SchPendingFragment.class).contains("NO PENDING CHALLANS"));
    }

    // ---- QR scan

    @Test
    public void scannedQrCodeShowsItsChallan() {
        GusetActivity guest = launch(GusetActivity.class);
        // The image button starts the scanner for a result, which is captured on the next line.
        guest.findViewById(R.id.imagebutton).performClick();
        Intent camera = shadowOf(guest).getNextStartedActivityForResult().intent;
        assertTrue(camera.getComponent().getClassName().endsWith("ToolbarCaptureActivity"));
        // Hands the scanner's result back with a SCAN_RESULT extra, as the scanner activity would.
        shadowOf(guest).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "HYD2405000102"));
        // The activity then starts ScanCodeActivity, which is launched with the same intent.
        ScanCodeActivity scan = launch(ScanCodeActivity.class, next(guest, ScanCodeActivity.class));
        waitFor(() -> text(scan.getWindow().getDecorView()).contains("OUTER RING ROAD, GACHIBOWLI"));
        String shown = text(scan.getWindow().getDecorView());
        assertTrue(shown.contains("Over Speed : 92 km/h in a 60 km/h zone") && shown.contains("OVER SPEEDING"));
    }

    // ---- details

    @Test
    public void viewMoreShowsTheChallansDetails() {
        signIn();
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        waitFor(() -> page(home, PendingFragment.class).contains("Over speeding"));
        View card = card(home, PendingFragment.class, "Over speeding");
        // The card's own layout is clicked before its view-more control, which then starts the
        // details screen.
        card.findViewById(R.id.on_click_layout).performClick();
        card.findViewById(R.id.view_More).performClick();
        ChallanDetailsActivity details = launch(ChallanDetailsActivity.class, next(home, ChallanDetailsActivity.class));
        waitFor(() -> shown(details).contains("OUTER RING ROAD, GACHIBOWLI"));
        String shown = shown(details);
        // Each value is asserted with itself as the message, so a failure names the missing one.
        for (String s : new String[]{"2024-05-09", "2024-06-08", "1700", "20 Rs/-", "200 Rs/-", "M. LAKSHMI,GACHIBOWLI",
                "OVER SPEEDING", "NO PARKING", "HYD2405000102"}) {
            assertTrue(s, shown.contains(s));
        }
        // isShown also requires every ancestor to be visible.
        assertTrue(details.findViewById(R.id.payment_view_more).isShown());
    }

    @Test
    public void paidChallanShowsPaidBlockAndCourtCaseHidesPay() {
        signIn();
        ChallanDetailsActivity paid = details("5004");
        waitFor(() -> shown(paid).contains("PAID"));
        assertTrue(shown(paid).contains("ORD-HYD-240420-0099") && shown(paid).contains("CASH"));
        // A paid challan shows the PAID block and must not offer payment.
        assertFalse(paid.findViewById(R.id.payment_view_more).isShown());

        ChallanDetailsActivity court = details("5003");
        waitFor(() -> shown(court).contains("DRUNK DRIVING"));
        // A court-case challan hides pay on the details screen, and the next lines check that its
        // card does the same.
        assertFalse(court.findViewById(R.id.payment_view_more).isShown());
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        waitFor(() -> page(home, PendingFragment.class).contains("Drunk driving"));
        assertFalse(card(home, PendingFragment.class, "Drunk driving").findViewById(R.id.payment).isShown());
    }

    @Test
    public void guestIsSentToLoginForDetails() {
        // No signIn, so the details screen sends the guest to LoginActivity and finishes itself.
        ChallanDetailsActivity details = details("5001");
        assertNotNull(next(details, LoginActivity.class));
        assertTrue(details.isFinishing());
    }

    // ---- pay link

    @Test
    public void payLinkShowsTheChallanAndPays() {
        signIn();
        storeProfile();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://citizen.example/paychallan/5001"));
        // Confirms that the manifest's intent filter routes the link to ChallanDetailsActivity
        // before launching it directly.
        assertEquals(ChallanDetailsActivity.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        ChallanDetailsActivity details = launch(ChallanDetailsActivity.class, link);
        waitFor(() -> shown(details).contains("PUNJAGUTTA CIRCLE"));
        details.findViewById(R.id.payment_view_more).performClick();
        assertEquals("1020.00", payBun(details).getString("totalPrice"));
    }

    @Test
    public void payLinkAsksAGuestToLogIn() {
        ChallanDetailsActivity details = launch(ChallanDetailsActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://citizen.example/paychallan/5001")));
        // A guest opening the link gets a login prompt whose button starts LoginActivity.
        assertTrue(dialogText().contains("Please Login !"));
        latestDialog().findViewById(R.id.otp_submit).performClick();
        assertNotNull(next(details, LoginActivity.class));
    }

    // ---- pay as a user

    @Test
    public void userPaysFromAPendingCard() {
        signIn(); // no profile stored yet: the dialog asks for email and mobile
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        waitFor(() -> page(home, PendingFragment.class).contains("Over speeding"));
        card(home, PendingFragment.class, "Over speeding").findViewById(R.id.payment).performClick();
        // The dialog's fields are filled and submitted; this user's order then reaches the gateway
        // list.
        fillEmailMobile("asha@mail.example", "9876543210");
        Bundle pay = payBun(home);
        assertEquals("1720.00", pay.getString("totalPrice"));
        assertEquals("20", pay.getString("netServiceCharge"));
        // The orders table is keyed by the orderId from the pay bundle; the stored order must
        // carry the user and the card's challan.
        JsonObject order = StubServer.get().store.table("orders").get(pay.getString("orderId"));
        assertEquals(USER_ID, order.get("userId").getAsString());
        assertEquals("5002", order.get("challanId").getAsString());
    }

    @Test
    public void userPaysFromTheDetailsScreen() {
        signIn();
        // With a stored profile no dialog appears, so the bundle's email comes from the profile.
        storeProfile();
        ChallanDetailsActivity details = details("5001");
        waitFor(() -> details.findViewById(R.id.payment_view_more).isShown());
        details.findViewById(R.id.payment_view_more).performClick();
        Bundle pay = payBun(details);
        assertEquals("asha@mail.example", pay.getString("email"));
        assertEquals("zkhyd0001merchant", pay.getString("merchantKey"));
    }

    // ---- pay as a guest

    @Test
    public void guestPaysFromTheSearch() {
        Bundle pay = guestOrder();
        assertEquals("1220.00", pay.getString("totalPrice"));
        assertEquals("ravi@mail.example", pay.getString("email"));
        // A guest's order is stored with an empty userId.
        assertEquals("", StubServer.get().store.table("orders").get(pay.getString("orderId")).get("userId").getAsString());
    }

    @Test
    public void detailsDialogMakesAGuestOrder() {
        signIn(); // no profile stored: the details screen asks and orders as a guest
        ChallanDetailsActivity details = details("5001");
        waitFor(() -> details.findViewById(R.id.payment_view_more).isShown());
        details.findViewById(R.id.payment_view_more).performClick();
        fillEmailMobile("asha@mail.example", "9876543210");
        Bundle pay = payBun(details);
        assertEquals("1020.00", pay.getString("totalPrice"));
        // The return URL must come through in the pay bundle unchanged.
        assertEquals("https://fines-portal.example/api/zaakpay/return", pay.getString("returnUrl"));
        assertEquals("", StubServer.get().store.table("orders").get(pay.getString("orderId")).get("userId").getAsString());
    }

    // ---- Razorpay

    @Test
    public void razorpayAnswersUnpaidAndAReportedPaymentMarksTheChallanPaid() {
        signIn();
        storeProfile();
        ChallanDetailsActivity details = details("5001");
        waitFor(() -> details.findViewById(R.id.payment_view_more).isShown());
        details.findViewById(R.id.payment_view_more).performClick();
        // gateways waits for the list to be started and returns its intent.
        PaymentGatwayListActivity list = launch(PaymentGatwayListActivity.class, gateways(details));
        list.findViewById(R.id.card_view_raz).performClick();
        RazorpayActivity razorpay = launch(RazorpayActivity.class, next(list, RazorpayActivity.class));
        // The activity finishes by itself once the server reports the order unpaid, leaving a
        // failure toast.
        waitFor(razorpay::isFinishing);
        assertEquals("Payment failed !", ShadowToast.getTextOfLatestToast());
        // The total 1020.00 is charged in paise: 1020.00 × 100 gives 102000.
        assertEquals("102000", razorpay.amountInPaise);
        assertEquals("0", challan("5001").get("paidStatus").getAsString());

        // Calls the success callback directly with a payment id, as the checkout would after a
        // payment.
        razorpay.onPaymentSuccess("pay_T3st01");
        // The receipt card appears once the reported payment is accepted; the challan then moves
        // to the paid tab.
        waitFor(() -> razorpay.findViewById(R.id.linear_card).isShown());
        assertTrue(shown(razorpay).contains("INR 1020.00 Rs") && shown(razorpay).contains("Payment success"));
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        waitFor(() -> page(home, PaidFragment.class).contains("Jumping red signal"));
    }

    // ---- Zaakpay

    @Test
    public void zaakpayPostsTheSignedFormAndIsAnsweredUnpaid() throws Exception {
        // The list gets the guest's pay bundle directly, skipping the search screens.
        PaymentGatwayListActivity list = launch(PaymentGatwayListActivity.class,
                new Intent().putExtra("payBun", guestOrder()));
        list.findViewById(R.id.card_view_zak).performClick();
        ZakpayActivity zaakpay = launch(ZakpayActivity.class, next(list, ZakpayActivity.class));
        WebView web = zaakpay.findViewById(R.id.webView);
        Map<String, String> form = form(zaakpay);
        // 1220.00 in paise: 122000.
        assertEquals("122000", form.get("amount"));
        // Reads the form's action URL from the bundled demo.html so the same endpoint is posted
        // to.
        Matcher action = Pattern.compile("action=\"([^\"]+)\"").matcher(
                new String(Files.readAllBytes(Paths.get("src/main/assets/demo.html")), StandardCharsets.UTF_8));
        assertTrue(action.find());
        // Posting the signed form unchanged reaches the gateway, which answers that the order is
        // unpaid.
        assertTrue(post(action.group(1), form).contains("Payment not made for order " + form.get("orderId")));
        form.put("amount", "100"); // the checksum signs the order's amount
        // With the amount changed the checksum no longer matches, so the post is refused.
        assertTrue(post(action.group(1), form).contains("checksum mismatch"));

        // Finishing on the action URL marks the gateway page as loaded; back is then answered with
        // a cancel prompt instead of leaving.
        shadowOf(web).getWebViewClient().onPageFinished(web, action.group(1));
        zaakpay.onBackPressed();
        assertTrue(dialogText().contains("You want to cancel this transaction !"));
    }

    @Test
    public void aTotalWithOneOrNoDecimalDigitsIsChargedInPaise() {
        Bundle pay = guestOrder();
        // Totals are padded to two decimals before becoming paise: "1220.5" gives 122050 and
        // "1220." gives 122000.
        for (String[] total : new String[][]{{"1220.5", "122050"}, {"1220.", "122000"}}) {
            pay.putString("totalPrice", total[0]);
            assertEquals(total[1], form(launch(ZakpayActivity.class, new Intent().putExtra("payBun", pay))).get("amount"));
        }
        // pay still holds "1220." from the loop's last pass, so this checks that RazorpayActivity
        // also yields 122000.
        assertEquals("122000", launch(RazorpayActivity.class, new Intent().putExtra("payBun", pay)).amountInPaise);
    }

    // ---- merchant post data

    @Test
    public void merchantCheckoutShowsThePostData() {
        MerchantCheckoutActivity merchant = launch(MerchantCheckoutActivity.class,
                new Intent().putExtra("postData", "orderId=ORD7&amount=102000"));
        // The postData extra is shown verbatim after a fixed label.
        assertTrue(shown(merchant).contains("Merchant's post data : orderId=ORD7&amount=102000"));
    }

    // ---- helpers

    /** The profile as the profile screen stores it. */
    private static void storeProfile() {
        // The server's user row is parsed into UserProfile and stored, so pay flows skip the
        // email/mobile dialog.
        Utils.db.InsertAndUpdateUserProfile(new Gson().fromJson(
                StubServer.get().store.table("users").get(USER_ID), UserProfile.class));
    }

    private static JsonObject challan(String id) {
        // Linear search of the issued array; it returns the live object, so edits change the
        // server's data. An unknown id gives null.
        for (JsonElement c : StubServer.get().store.seed.getAsJsonObject("challans").getAsJsonArray("issued")) {
            if (c.getAsJsonObject().get("challanId").getAsString().equals(id)) {
                return c.getAsJsonObject();
            }
        }
        return null;
    }

    private static ChallansGusetActivity guestSearch(String rc) {
        // Types the search on the guest screen, submits it, then launches the results screen from
        // the intent it started.
        GusetActivity guest = launch(GusetActivity.class);
        ((EditText) guest.findViewById(R.id.search)).setText(rc);
        guest.findViewById(R.id.search_button).performClick();
        return launch(ChallansGusetActivity.class, next(guest, ChallansGusetActivity.class));
    }

    /** A guest finds AP16CD4321's challan and pays: the gateway list's payBun. */
    private static Bundle guestOrder() {
        ChallansGusetActivity search = guestSearch("AP16CD4321");
        waitFor(() -> page(search, SchPendingFragment.class).contains("Triple riding"));
        // Pay on the guest card opens the email/mobile dialog that fillEmailMobile answers.
        card(search, SchPendingFragment.class, "Triple riding").findViewById(R.id.payment).performClick();
        fillEmailMobile("ravi@mail.example", "9123456780");
        return payBun(search);
    }

    private static void fillEmailMobile(String email, String mobile) {
        ((EditText) latestDialog().findViewById(R.id.email_edit)).setText(email);
        ((EditText) latestDialog().findViewById(R.id.mob_edit)).setText(mobile);
        // The dialog's submit button uses the otp_submit id.
        latestDialog().findViewById(R.id.otp_submit).performClick();
    }

    private static Intent gateways(Activity from) {
        waitFor(() -> {
            // Intents with no component, such as a late permissions request, are dropped until a
            // real activity start is queued.
            while (started(from) != null && started(from).getComponent() == null) {
                shadowOf(from).getNextStartedActivity(); // the permissions request, asked for late
            }
            return started(from) != null;
        });
        // next then consumes that queued start and checks that it is the gateway list.
        return next(from, PaymentGatwayListActivity.class);
    }

    private static Bundle payBun(Activity from) {
        // The gateway list receives the whole payment under the payBun extra.
        return gateways(from).getBundleExtra("payBun");
    }

    private static ChallanDetailsActivity details(String challanId) {
        return launch(ChallanDetailsActivity.class, new Intent().putExtra("ChallanId", challanId));
    }

    /** The next activity started, which must be of the type. */
    private static Intent next(Activity from, Class<?> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Intents with no component, such as the permissions request, are consumed and skipped.
        while (intent.getComponent() == null) { // e.g. the permissions request
            intent = shadowOf(from).getNextStartedActivity();
        }
        // Fails when the started activity is of another type.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String shown(Activity activity) {
        return text(activity.getWindow().getDecorView());
    }

    private static View view(FragmentActivity host, Class<? extends Fragment> type) {
        // Returns the first fragment of the type that has a view; null until one exists.
        for (Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f) && f.getView() != null) {
                return f.getView();
            }
        }
        return null;
    }

    /** A tab's text, cards scrolled into view one by one. */
    private static String page(FragmentActivity host, Class<? extends Fragment> type) {
        View page = view(host, type);
        if (page == null) {
            // Before the fragment has a view the page reads as "", so waitFor keeps polling.
            return "";
        }
        StringBuilder out = new StringBuilder(text(page));
        RecyclerView list = page.findViewById(R.id.recyclerview);
        // The adapter stays null until data arrives, which leaves just the page text.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            out.append(text(card(list, i)));
        }
        return out.toString();
    }

    private static View card(RecyclerView list, int position) {
        // Scrolls the position in and idles 100 ms so the list lays out and binds a holder for it.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The drawable resource a card's picture shows (none for a loaded picture). */
    private static int picture(View card) {
        // getCreatedFromResId reports which resource the drawable was built from, telling a
        // placeholder from a loaded picture.
        return shadowOf(((ImageView) card.findViewById(R.id.issu_image)).getDrawable()).getCreatedFromResId();
    }

    /** The card of a tab whose text has the words. */
    private static View card(FragmentActivity host, Class<? extends Fragment> type, String words) {
        RecyclerView list = view(host, type).findViewById(R.id.recyclerview);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            if (text(card(list, i)).contains(words)) {
                // Fetched again through card, which scrolls the position back into view before
                // returning its holder.
                return card(list, i);
            }
        }
        // Fails the test when no card matches.
        throw new AssertionError("no card with " + words);
    }

    /** The fields that Zaakpay's page fills into demo.html's form once it has loaded. */
    private static Map<String, String> form(ZakpayActivity zaakpay) {
        WebView web = zaakpay.findViewById(R.id.webView);
        // Only the bundled asset is expected; finishing that page makes the activity load script
        // that fills the fields, and that script becomes the last loaded URL.
        assertEquals("file:///android_asset/demo.html", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().onPageFinished(web, "file:///android_asset/demo.html");
        Map<String, String> form = new LinkedHashMap<>();
        // Each assignment such as getElementsByName('amount')[0].value='122000' becomes the pair
        // amount → 122000; LinkedHashMap keeps the fields in the order they were filled.
        Matcher m = Pattern.compile("getElementsByName\\('(\\w+)'\\)\\[0\\]\\.value='([^']*)'").matcher(shadowOf(web).getLastLoadedUrl());
        while (m.find()) {
            form.put(m.group(1), m.group(2));
        }
        return form;
    }

    /** Submits a form as the WebView does, returning the page. */
    private static String post(String action, Map<String, String> form) throws Exception {
        StringBuilder body = new StringBuilder();
        for (Map.Entry<String, String> f : form.entrySet()) {
            // Values are URL-encoded and keys are not; pairs are joined with &, as a form submit
            // sends them.
            body.append(body.length() == 0 ? "" : "&").append(f.getKey()).append('=').append(URLEncoder.encode(f.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(action).openConnection();
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        // The \A delimiter makes the Scanner return the whole response body as one token.
        return new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
    }
}
