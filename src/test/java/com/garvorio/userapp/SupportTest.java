/*
 * Drives the complaint, notice, officer, contact and guideline screens against the stub server,
 * with parts of Android played by the test. Location comes from a shadowed LocationManager and the
 * DeviceGeocoder shadow, and photos come from a content Uri registered with the resolver. Pushes
 * come from MyFirebaseMessagingService run on a separate thread, and pull-to-refresh is triggered
 * by calling the layout's private listener through reflection. Screens are reached in a fixed
 * order: a click that starts an activity, then next() to take its intent, then launch with that
 * intent. Data the server returns is put into the store's tables or seed before the screen that
 * reads it is launched.
 */
package com.garvorio.userapp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.garvorio.stubserver.StubServer;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Applies AppTest's DeviceGeocoder shadow to every test here. With it, the complaint form's
 * location field is expected to read AppTest's PLACE.
 */
@Config(shadows = AppTest.DeviceGeocoder.class)
public class SupportTest extends AppTest {

    /**
     * A picture the stub server serves. Replacing "roadworks" with "gone" gives an address it does
     * not have, which the scrolling test uses.
     */
    static final String ROADWORKS = "https://api.service.example/api/support/img/roadworks.png";

    @Test
    public void fileAComplaint() throws Exception {
        signIn();
        // With these granted up front, the form reads the location and reaches the picker without
        // permission prompts.
        grant(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.385);
        here.setLongitude(78.4867);
        // GPS is enabled and given a fixed last known location, which the form turns into its
        // location text.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        // The list's controller is kept so that it can be paused and resumed after the filing,
        // which makes it load the new complaint.
        ActivityController<RegisteredComplaintActivity> list = Robolectric.buildActivity(RegisteredComplaintActivity.class).setup();
        list.get().findViewById(R.id.add_Complaint).performClick();
        FileComplaintActivity form = launch(FileComplaintActivity.class, next());
        Spinner types = form.findViewById(R.id.c_type);
        // Waits for both the spinner's adapter, whose complaint types come from the server, and
        // the prefilled email, since the assertions below need both.
        waitFor(() -> types.getAdapter() != null && field(form, R.id.f_email).length() > 0);
        assertEquals("asha@mail.example", field(form, R.id.f_email));
        assertEquals("9876543210", field(form, R.id.f_mobile));
        assertEquals("TS0920190001234", field(form, R.id.f_license));
        assertEquals(PLACE, field(form, R.id.f_location));
        // Position 1 in the spinner is expected to be stored as complaintTypeId "2".
        types.setSelection(1);

        form.findViewById(R.id.f_date).performClick();
        DatePickerDialog datePicker = (DatePickerDialog) latestDialog();
        // Months count from zero here too: 2024, 2, 5 becomes "05-03-2024".
        datePicker.updateDate(2024, 2, 5);
        datePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        form.findViewById(R.id.f_time).performClick();
        TimePickerDialog timePicker = (TimePickerDialog) latestDialog();
        // 9:07 is shown zero-padded with seconds, as "09:07:00".
        timePicker.updateTime(9, 7);
        timePicker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("05-03-2024", field(form, R.id.f_date));
        assertEquals("09:07:00", field(form, R.id.f_time));

        // The picker is Android's: it is there to take the intent, and hands back the photo chosen.
        ResolveInfo chooser = new ResolveInfo();
        chooser.activityInfo = new ActivityInfo();
        chooser.activityInfo.packageName = "android";
        chooser.activityInfo.name = "ChooserActivity";
        // Makes the package manager resolve the exact intent ImagePicker builds, so the form finds
        // an activity to take it.
        shadowOf(form.getPackageManager()).addResolveInfoForIntent(ImagePicker.getPickImageIntent(form), chooser);
        form.findViewById(R.id.image_camera).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        // Answers the pick with the photo Uri, as the gallery would hand back a chosen image.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo(form)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.filecomplaint_image).getVisibility());

        ((EditText) form.findViewById(R.id.rc_number)).setText("TS09 AB 1234");
        ((EditText) form.findViewById(R.id.f_description)).setText("Car parked on the footpath");
        form.findViewById(R.id.f_sub).performClick();
        waitFor(() -> dialogText().contains("You have successfully submit Complaint.Ref id CMP-"));
        // The complaints table starts empty in this test, so the first value is the one just
        // filed.
        JsonObject stored = StubServer.get().store.table("complaints").values().iterator().next();
        assertEquals("2", stored.get("complaintTypeId").getAsString());
        // The spaces typed into the RC number are dropped: "TS09 AB 1234" is stored as
        // "TS09AB1234".
        assertEquals("TS09AB1234", stored.get("rcNumber").getAsString());
        // The date and time fields are joined with one space into reportDate.
        assertEquals("05-03-2024 09:07:00", stored.get("reportDate").getAsString());
        assertEquals("TS0920190001234", stored.get("licenceNumber").getAsString());
        assertEquals(USER_ID, stored.get("userId").getAsString());
        latestDialog().findViewById(R.id.button_ok).performClick();
        assertTrue(form.isFinishing());

        // Pausing and resuming the list makes it fetch again, now with the new complaint.
        list.pause().resume();
        RecyclerView cards = list.get().findViewById(R.id.recyclerview_complaint);
        await(() -> cards.getChildCount() == 1 && cards.getChildAt(0).findViewById(R.id.complaint_image).getVisibility() == View.VISIBLE);
        String card = text(cards.getChildAt(0));
        // The card text is also the failure message, so a mismatch shows what the card held.
        assertTrue(card, card.contains("TS09AB1234\nCar parked on the footpath"));
    }

    @Test
    public void myComplaintsFromTheDrawer() {
        signIn();
        // One complaint has a picture the server serves and one has an empty picture, which should
        // leave its image hidden.
        complaint("CMP-1", "01-03-2024 10:15:00", "Signal jumping at the junction", ROADWORKS);
        complaint("CMP-2", "02-03-2024 18:40:00", "Gate blocked", "");
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_support, 0);
        RegisteredComplaintActivity screen = launch(RegisteredComplaintActivity.class, next());
        RecyclerView cards = screen.findViewById(R.id.recyclerview_complaint);
        await(() -> cards.getChildCount() == 2 && cards.getChildAt(1).findViewById(R.id.complaint_image).getVisibility() == View.VISIBLE);
        // The first card is CMP-2's and shows its date, time, email, mobile, RC number and
        // description, one per line.
        assertEquals("02-03-2024\n18:40:00\nasha@mail.example\n9876543210\nTS09AB1234\nGate blocked\n", text(cards.getChildAt(0)));
        assertTrue(text(cards.getChildAt(1)).startsWith("01-03-2024\n10:15:00\n"));
        assertEquals(View.GONE, cards.getChildAt(0).findViewById(R.id.complaint_image).getVisibility());
    }

    @Test
    public void aScrolledInComplaintShowsNoOtherComplaintsPicture() {
        signIn();
        // For i from 10 to 12 the complaint gets ROADWORKS. Complaints 1 to 9 get the address the
        // server lacks and the description "Gone".
        for (int i = 1; i <= 12; i++) { // the newest three have the picture, the older ones a picture gone from the server
            complaint("CMP-" + i, "01-03-2024 10:15:00", i > 9 ? "Roadworks" : "Gone", i > 9 ? ROADWORKS : ROADWORKS.replace("roadworks", "gone"));
        }
        RecyclerView cards = launch(RegisteredComplaintActivity.class).findViewById(R.id.recyclerview_complaint);
        await(() -> cards.getChildCount() > 0 && cards.getChildAt(0).findViewById(R.id.complaint_image).getVisibility() == View.VISIBLE);
        // Forty scrolls of 150 px, 6000 px in all, recycle card views between complaints. After
        // every step, any card showing a "Gone" complaint must keep its image hidden, whatever
        // picture that view held before.
        for (int step = 0; step < 40; step++) {
            cards.scrollBy(0, 150);
            idle();
            for (int i = 0; i < cards.getChildCount(); i++) {
                View card = cards.getChildAt(i);
                if (text(card).contains("Gone")) {
                    assertEquals(text(card), View.GONE, card.findViewById(R.id.complaint_image).getVisibility());
                }
            }
        }
    }

    @Test
    public void aPushWithAPictureBecomesABigPictureNotice() throws Exception {
        // The count starts at zero, so the single push below should leave it at 1.
        NotificationCount.setPendingNotificationsCount(0);
        push("Road closed", "MG Road closed 9-11", ROADWORKS);
        // As these tests read them, notices with a picture are posted under id 465024 and the
        // text-only one under 0.
        Notification notice = notifications().getNotification(465024);
        assertEquals("Road closed", notice.extras.getString(Notification.EXTRA_TITLE));
        // In the big-picture notice, the message is carried as the summary text.
        assertEquals("MG Road closed 9-11", notice.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertNotNull(notice.extras.getParcelable(Notification.EXTRA_PICTURE));
        Intent opens = shadowOf(notice.contentIntent).getSavedIntent();
        assertEquals(NotificationsActivity.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, NotificationCount.getPendingNotificationsCount());

        // A token refresh on the instance ID service is expected to log the current token under
        // the MyFirebaseIIDService tag.
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        assertTrue(ShadowLog.getLogsForTag("MyFirebaseIIDService").get(0).msg.contains(FirebaseInstanceId.getInstance().getToken()));
    }

    @Test
    public void aPushWithoutAPictureIsATextNoticeAndOneWithoutTheKeyIsDropped() throws Exception {
        NotificationCount.setPendingNotificationsCount(0);
        push("Helmet drive", "Helmet checks all month", "");
        Notification notice = notifications().getNotification(0);
        assertEquals("Helmet checks all month", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNull(notice.extras.getParcelable(Notification.EXTRA_PICTURE));
        assertEquals(NotificationsActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());

        // An "Update App" push is expected to open the app's store page instead of
        // NotificationsActivity.
        push("Update App", "A new version is out", ROADWORKS);
        Intent store = shadowOf(notifications().getNotification(465024).contentIntent).getSavedIntent();
        assertEquals("http://play.google.com/store/apps/details?id=com.garvorio.userapp", store.getDataString());

        // Passing null leaves out the largeIcon key entirely, unlike the empty string above, and
        // such a push is dropped.
        push("Road closed", "no picture key", null);
        // Two notices remain: the text notice under id 0 and the update notice under 465024. The
        // dropped push posted nothing and did not raise the count.
        assertEquals(2, notifications().getAllNotifications().size());
        assertEquals(2, NotificationCount.getPendingNotificationsCount());
    }

    @Test
    public void readNoticesAndPullToRefresh() throws Exception {
        signIn();
        NotificationCount.setPendingNotificationsCount(3);
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        home.navigationView.getMenu().performIdentifierAction(R.id.nav_notifications, 0);
        NotificationsActivity screen = launch(NotificationsActivity.class, next());
        // Opening the notices screen resets the pending count from 3 to 0.
        assertEquals(0, NotificationCount.getPendingNotificationsCount());
        RecyclerView cards = screen.findViewById(R.id.recyclerview_notifications);
        // The first card's picture counts as loaded once its ImageView holds a drawable.
        await(() -> cards.getChildCount() == 2 && ((android.widget.ImageView) cards.getChildAt(0).findViewById(R.id.image_noti)).getDrawable() != null);
        assertEquals("Road closed\n05-03-2024\nMG Road is closed from 9 to 11 am for road works. Use Station Road.\n", text(cards.getChildAt(0)));
        assertEquals(View.GONE, cards.getChildAt(1).findViewById(R.id.image_noti).getVisibility());

        JsonObject notice = new JsonObject();
        notice.addProperty("title", "Marathon");
        notice.addProperty("startDate", "10-03-2024");
        notice.addProperty("description", "Necklace Road closed till noon.");
        notice.addProperty("largeIcon", "");
        // Appends a third notice to the server's seed, so the next fetch returns three items.
        StubServer.get().store.seed.getAsJsonObject("support").getAsJsonArray("notices").add(notice);
        SwipeRefreshLayout refresh = refresh(screen);
        // The refresh counts as done when the spinner has stopped and the adapter holds the third
        // notice.
        waitFor(() -> !refresh.isRefreshing() && cards.getAdapter().getItemCount() == 3);
        // The list only binds views near the screen, so it is scrolled until position 2 has a view
        // holder to read.
        cards.scrollToPosition(2);
        waitFor(() -> cards.findViewHolderForAdapterPosition(2) != null);
        assertEquals("Marathon\n10-03-2024\nNecklace Road closed till noon.\n", text(cards.findViewHolderForAdapterPosition(2).itemView));
    }

    @Test
    public void aRefreshTheServerRefusesStillEnds() throws Exception {
        signIn();
        NotificationsActivity screen = launch(NotificationsActivity.class);
        RecyclerView cards = screen.findViewById(R.id.recyclerview_notifications);
        waitFor(() -> cards.getChildCount() == 2);
        // After the reset the refresh gets a 401. The spinner must still stop and the list must
        // keep its two items.
        StubServer.get().reset(); // the server forgets the session: 401
        SwipeRefreshLayout refresh = refresh(screen);
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(2, cards.getAdapter().getItemCount());
    }

    @Test
    public void contactOfficersFromTheVehicleInfoHub() {
        GusetActivity guest = launch(GusetActivity.class);
        // The guest reaches the vehicle info hub through the bottom navigation.
        guest.bottomNavigationView.getMenu().performIdentifierAction(R.id.nav_vehicle_info, 0);
        VehicleInfoActivity hub = launch(VehicleInfoActivity.class, next());
        hub.findViewById(R.id.con_image).performClick();
        ContactOfficerActivity screen = launch(ContactOfficerActivity.class, next());
        RecyclerView cards = screen.findViewById(R.id.offrecy);
        waitFor(() -> cards.getChildCount() == 2);
        View east = cards.getChildAt(0), west = cards.getChildAt(1);
        // A collapsed card shows only the station's name.
        assertEquals("Traffic PS East\n", text(east));
        // Tapping expands the card to name, officer, phone and email, and turns its arrow by 90
        // degrees.
        east.findViewById(R.id.card_view).performClick();
        assertEquals("Traffic PS East\nSI K. Rao\n9000000001\nrao.east@police.example\n", text(east));
        assertEquals(90f, east.findViewById(R.id.image_rot).getRotation(), 0f);
        west.findViewById(R.id.card_view).performClick();
        assertTrue(text(west).contains("SI M. Devi"));
        // East was still open after west was tapped, so this tap closes it: each card toggles on
        // its own.
        east.findViewById(R.id.card_view).performClick();
        assertEquals("Traffic PS East\n", text(east));

        west.findViewById(R.id.email_officer).performClick();
        // The email button starts a chooser, and the mail intent travels inside it as
        // EXTRA_INTENT.
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("devi.west@police.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("E-Challan", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        west.findViewById(R.id.call_officer).performClick(); // the dialer needs no call permission
        assertEquals("tel:9000000002", next().getDataString());
    }

    @Test
    public void contactUsFromTheDrawer() {
        GusetActivity guest = launch(GusetActivity.class);
        guest.navigationView.getMenu().performIdentifierAction(R.id.nav_contact_us, 0);
        ContactUsActivity screen = launch(ContactUsActivity.class, next());
        screen.findViewById(R.id.send_email).performClick();
        Intent mail = next().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("administrator@userportal.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // The dialer needs no phone-call grant.
        screen.findViewById(R.id.call_from_app).performClick();
        Intent dial = next();
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // involved.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:915550100000", dial.getDataString());
    }

    @Test
    public void userGuidelinesAndTheirPages() {
        GusetActivity guest = launch(GusetActivity.class);
        guest.navigationView.getMenu().performIdentifierAction(R.id.nav_guidelines, 0);
        UserGuidelinesActivity hub = launch(UserGuidelinesActivity.class, next());
        int[] images = {R.id.speed_image, R.id.helmet_image, R.id.seat_belt_image, R.id.violation_imageView,
                R.id.traffic_sings_imageView, R.id.faqs_imageView};
        Class<?>[] pages = {UserGuSpeedActivity.class, UserGuHemet.class, UserGuSeatbelt.class,
                TrafficViolationActivity.class, TrafficSignsActivity.class, FAQActivity.class};
        // TrafficViolationActivity has no title to check, so for it only the started intent is
        // compared and the page is not launched.
        String[] titles = {"SPEED", "HELMET", "SEAT BELT", null, "Traffic Signs", "FAQ's"};
        for (int i = 0; i < images.length; i++) {
            hub.findViewById(images[i]).performClick();
            Intent next = next();
            assertEquals(pages[i].getName(), next.getComponent().getClassName());
            if (titles[i] != null) {
                Activity page = launch(pages[i].asSubclass(Activity.class), next);
                assertEquals(titles[i], ((TextView) page.findViewById(R.id.toolbar_title)).getText().toString());
            }
        }
        FAQActivity faq = launch(FAQActivity.class);
        // Each expand button toggles only its own section: the first opens while the second stays
        // hidden, and a second tap closes the first.
        faq.findViewById(R.id.expandButton1).performClick();
        assertEquals(View.VISIBLE, faq.findViewById(R.id.expandableLayout1).getVisibility());
        assertEquals(View.GONE, faq.findViewById(R.id.expandableLayout2).getVisibility());
        faq.findViewById(R.id.expandButton1).performClick();
        assertEquals(View.GONE, faq.findViewById(R.id.expandableLayout1).getVisibility());
    }

    @Test
    public void complaintFieldsAreCheckedInTheCodesOrder() {
        signIn();
        FileComplaintActivity form = launch(FileComplaintActivity.class);
        waitFor(() -> field(form, R.id.f_email).length() > 0);
        // Each row gives a field, a bad value and the error expected on submit. The rows follow
        // the order in which the form checks its fields, so each submit stops at the current
        // field.
        Object[][] steps = {
                {R.id.f_email, "asha@", "Invalid Email"},
                {R.id.f_mobile, "12", "Enter valid mobile no"},
                {R.id.rc_number, "", "Enter Rc"},
                {R.id.f_location, "", "Enter Location"},
                {R.id.f_date, "", "Select date"},
                {R.id.f_time, "", "Select time"},
                {R.id.f_description, "", "Enter Desc"},
        };
        // Fixes for the first six rows only, so the description stays empty and no submit ever
        // gets through.
        String[] good = {"asha@mail.example", "9876543210", "TS09AB1234", "MG Road", "05-03-2024", "09:07:00"};
        for (int i = 0; i < steps.length; i++) {
            EditText input = form.findViewById((Integer) steps[i][0]);
            input.setText((String) steps[i][1]);
            form.findViewById(R.id.f_sub).performClick();
            // String.valueOf turns a missing error into "null", so the assertion fails with
            // readable text instead of a null.
            assertEquals(steps[i][2], String.valueOf(input.getError()));
            if (i < good.length) {
                input.setText(good[i]);
            }
        }
        idle();
        // None of the failed submits reached the server.
        assertTrue(StubServer.get().store.table("complaints").isEmpty());
    }

    // ---- the steps a person's run takes, and the parts of Android the test plays

    /** The next activity the app started; Android's own permission prompts are passed over. */
    static Intent next() {
        Intent intent;
        // Intents whose action is a permission request are skipped, so the caller gets the app's
        // own next activity or null.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** As waitFor, with time passing (Picasso hands its pictures over after a short delay). */
    static void await(java.util.function.BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the clock 100 ms, enough for the delayed picture handover mentioned
            // above.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            return condition.getAsBoolean();
        });
    }

    static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    static String field(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** A photo the gallery offers: its content address, readable through the content resolver. */
    static Uri photo(Context context) {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The resolver answers this Uri with a stream over the 40x30 JPEG's bytes.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
        return uri;
    }

    /** A complaint the user filed earlier, as the server keeps it. */
    static void complaint(String id, String created, String description, String picture) {
        JsonObject c = new JsonObject();
        // The fields of a stored complaint; every one of them is a string, including the picture
        // address.
        for (String[] kv : new String[][]{{"id", id}, {"userId", USER_ID}, {"createdDate", created}, {"email", "asha@mail.example"},
                {"mobile", "9876543210"}, {"rcNumber", "TS09AB1234"}, {"description", description}, {"picture", picture}}) {
            c.addProperty(kv[0], kv[1]);
        }
        // Stored under its id, so seeding the same id again replaces the earlier complaint.
        StubServer.get().store.table("complaints").put(id, c);
    }

    /** The push service delivering a data message, on its own thread. */
    static void push(String title, String message, String largeIcon) throws Exception {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("message", message);
        // null leaves the key out entirely, while an empty string keeps the key with no value.
        if (largeIcon != null) {
            data.put("largeIcon", largeIcon);
        }
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // The message is handled off the main thread, as the push service delivers it. join makes
        // sure the notice has been posted before the test checks it.
        Thread delivery = new Thread(() -> service.onMessageReceived(new RemoteMessage("fcm", data, new RemoteMessage.Notification(message))));
        delivery.start();
        delivery.join();
    }

    static org.robolectric.shadows.ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /** The user's pull: the layout shows its spinner and tells its listener. */
    static SwipeRefreshLayout refresh(Activity screen) throws Exception {
        SwipeRefreshLayout layout = screen.findViewById(R.id.refreshLayout_not);
        // setRefreshing(true) only shows the spinner and does not notify the listener, so the
        // listener stored in the private mListener field is called through reflection.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
        return layout;
    }
}
