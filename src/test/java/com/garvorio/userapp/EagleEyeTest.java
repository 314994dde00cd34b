/*
 * Robolectric tests drive the Eagle Eye reporting flow end to end against the in-process
 * StubServer: signing in, opening the report list from the drawer, filling the report screen and
 * checking what the server stored. The helpers run in a fixed order. openMyReports must come
 * before openReportScreen, because it resets the shared transferService and leaves the list
 * controller in listScreen for later pause/resume refreshes. The camera, the video recorder and
 * the media scanner are simulated by writing files and feeding activity results back.
 * startAskedServices runs any service the app started, so video uploads really reach the stub.
 * Tests edit the stub seed or its tables before or during a flow to force refusals and empty
 * states.
 */
package com.garvorio.userapp;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferService;
import com.garvorio.stubserver.StubServer;
import com.garvorio.userapp.fragment.MultiSpinnerSearch;
import com.garvorio.userapp.fragment.SocApprovedFragment;
import com.garvorio.userapp.fragment.SocPendingFragment;
import com.garvorio.userapp.fragment.SocRejectedFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Random;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Location lookups are served by the DeviceGeocoder shadow declared in AppTest;
 * reportAViolationWithPhotos expects the location field to read PLACE once the GPS fix is set.
 */
@Config(shadows = AppTest.DeviceGeocoder.class)
public class EagleEyeTest extends AppTest {

    /** The device's media scanner: Android hands it the camera's file:// output (targetSdk < 30). */
    public static class MediaScanner extends ContentProvider {
        /**
         * Answers any method the same way, wrapping arg as a file Uri under EXTRA_STREAM; the
         * method name and extras are ignored.
         */
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }

        /**
         * onCreate reports success so Robolectric can register the provider; the other operations
         * are inert and return null or zero.
         */
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Returns the live eagleEye section of the stub's seed; tests change it in place, and the
     * server's next answers reflect those changes.
     */
    private static JsonObject eagleEye() {
        return StubServer.get().store.seed.getAsJsonObject("eagleEye");
    }

    /**
     * Controller of the list screen from the latest openMyReports call; pausing and resuming it
     * makes the list fetch its reports again.
     */
    private static ActivityController<ChallanListActivity> listScreen;

    /** Signed in, the drawer's Eagle Eye item → ChallanListActivity. */
    private static ChallanListActivity openMyReports() {
        // Cleared so startAskedServices builds a fresh TransferService for this test instead of
        // reusing the static one left by an earlier test.
        transferService = null;
        signIn();
        VehicleInfoActivity hub = launch(VehicleInfoActivity.class);
        ((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_eagle_eye, 0);
        // Firing the drawer item as if tapped makes the hub start an activity, and started returns
        // that intent.
        Intent next = started(hub);
        assertEquals(ChallanListActivity.class.getName(), next.getComponent().getClassName());
        // setup drives create, start and resume; the controller is kept in listScreen so tests can
        // refresh the same screen later.
        listScreen = Robolectric.buildActivity(ChallanListActivity.class, next).setup();
        ChallanListActivity list = listScreen.get();
        // Waits until a report row has reached the pager, so the server's list has loaded before
        // tabs are read.
        waitFor(() -> text(list.findViewById(R.id.viewpager)).contains("Challan has been issued against"));
        return list;
    }

    /** The text of a tab's page. */
    private static String tabText(FragmentActivity activity, int tab) {
        ((TabLayout) activity.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        // Idling the main looper lets the selected tab's fragment attach and inflate its view
        // before it is searched.
        shadowOf(Looper.getMainLooper()).idle();
        // Tab 0 maps to the pending page, 1 to approved, and any other index to rejected.
        Class<?> page = tab == 0 ? SocPendingFragment.class : tab == 1 ? SocApprovedFragment.class : SocRejectedFragment.class;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Pages that are not added or have no view are skipped, because text needs an inflated
            // view.
            if (f.getClass() == page && f.isAdded() && f.getView() != null) {
                return text(f.getView());
            }
        }
        // Returns an empty string when no matching page is showing, so contains checks fail
        // instead of throwing.
        return "";
    }

    /** The list's add → CreateChallanActivity, the device's location set, units and violations loaded. */
    private static CreateChallanActivity openReportScreen(ChallanListActivity list) {
        shadowOf(list).clickMenuItem(R.id.add);
        // The intent the list started is reused, so the report screen receives whatever extras the
        // list put on it.
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(CreateChallanActivity.class.getName(), next.getComponent().getClassName());
        // Registers MediaScanner under the "media" authority before the report screen exists, so a
        // call there while handling a photo gets a file Uri back.
        Robolectric.setupContentProvider(MediaScanner.class, "media");
        // Camera, storage and fine location are granted up front, so the screen never takes a
        // permission-request path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION);
        ActivityController<CreateChallanActivity> c = Robolectric.buildActivity(CreateChallanActivity.class, next);
        // The location manager is taken from the built but not yet set-up activity, so the GPS fix
        // is in place before setup runs onCreate.
        LocationManager lm = (LocationManager) c.get().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(17.4126);
        here.setLongitude(78.4392);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        CreateChallanActivity report = c.setup().get();
        // With an empty units list the unit spinner may never get an adapter, so the wait then
        // only requires the violations spinner.
        boolean units = eagleEye().getAsJsonArray("units").size() > 0;
        waitFor(() -> (!units || ((Spinner) report.findViewById(R.id.unit_list)).getAdapter() != null)
                && ((Spinner) report.findViewById(R.id.searchMultiSpinner)).getAdapter() != null);
        return report;
    }

    /** The camera hands back a photo: it writes the picture to the file the picker asked for. */
    private static void takePhoto(Activity activity, int slot) throws Exception {
        // Clicking the image slot starts a chooser for a result; its first initial intent is the
        // camera intent that carries EXTRA_OUTPUT.
        activity.findViewById(slot).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent camera = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        // The target file comes from the camera intent's output Uri, so the photo lands where the
        // app will look for it.
        File file = new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        // Writes a 320 by 240 solid blue JPEG at quality 90 into that file.
        Bitmap photo = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The result is RESULT_OK with no data intent, so the app has to find the photo through
        // the output file alone.
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
    }

    /** Opens the violations dialog, ticks the rows whose search finds each name, closes it with OK. */
    private static void pickViolations(Activity activity, String... names) {
        // Clicking the spinner opens its dialog, reached through the static MultiSpinnerSearch.ad
        // field.
        activity.findViewById(R.id.searchMultiSpinner).performClick();
        AlertDialog dialog = MultiSpinnerSearch.ad;
        ListView rows = dialog.findViewById(R.id.alertSearchListView);
        EditText search = dialog.findViewById(R.id.alertSearchEditText);
        for (String name : names) {
            // For each name, the text goes into the search box, and the wait lasts until the
            // filtered list's first row contains that name, case-insensitively.
            search.setText(name);
            waitFor(() -> rows.getAdapter().getCount() >= 1
                    && text(rows.getAdapter().getView(0, null, rows)).toLowerCase().contains(name.toLowerCase()));
            // Only the first filtered row is ticked, so a name that matches several rows ticks
            // just the top one.
            rows.getAdapter().getView(0, null, rows).performClick();
        }
        // OK commits the ticks, and idling lets the spinner take the new selection before the
        // caller goes on.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The video camera (Annca) hands back a recorded file. */
    private static void recordVideo(Activity activity, byte[] video) throws Exception {
        // System.nanoTime keeps file names unique, so several recordings in one test don't
        // overwrite each other in the cache directory.
        File file = new File(activity.getCacheDir(), "VID_" + System.nanoTime() + ".mp4");
        Files.write(file.toPath(), video);
        // img_4 is the video slot; its click must start the recorder activity, which is checked by
        // class name.
        activity.findViewById(R.id.img_4).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("io.github.memfis19.annca.AnncaCameraActivity", camera.getComponent().getClassName());
        // The recorder's result carries the file path as a string extra rather than a Uri.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK,
                new Intent().putExtra("io.memfis19.annca.camera_video_file_path", file.getPath()));
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static void submit(Activity activity) {
        // Draining the main looper after the click makes any validation alert visible before the
        // caller reads dialogText.
        activity.findViewById(R.id.v_sub).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Android starts the services the app asks for (the AWS SDK's TransferService), as the device would. */
    private static void startAskedServices() {
        Intent asked;
        // Drains every service start the app has requested since the last call; one
        // TransferService controller is created once and then reused, each intent going through
        // startCommand. Tests call this inside waitFor because uploads begin only after submit.
        while ((asked = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (transferService == null) {
                transferService = Robolectric.buildService(TransferService.class, asked).create();
            }
            transferService.withIntent(asked).startCommand(0, 1);
        }
    }

    /**
     * Static, so it is shared across helpers and tests; openMyReports resets it to null.
     */
    private static ServiceController<TransferService> transferService;

    private static JsonObject lastReport() {
        // Keeps the last value in the table's iteration order, or null when the table is empty;
        // tests treat it as the report just created.
        JsonObject last = null;
        for (JsonObject r : StubServer.get().store.table("socialChallans").values()) {
            last = r;
        }
        return last;
    }

    @Test
    public void myReportsShowTheTabsAndTheAddOpensTheReportScreen() {
        // The approved tab (index 1) lists seeded TS09EA1234 with its due date, rejected (2) lists
        // TS07UB4321, and pending is empty.
        ChallanListActivity list = openMyReports();
        assertTrue(tabText(list, 1).contains("TS09EA1234"));
        assertTrue(tabText(list, 1).contains("2024-04-01")); // due 30 days after it was issued on 2024-03-02
        assertTrue(tabText(list, 2).contains("TS07UB4321"));
        assertTrue(tabText(list, 0).contains("NO PENDING CHALLANS"));
        shadowOf(list).clickMenuItem(R.id.add);
        assertEquals(CreateChallanActivity.class.getName(), started(list).getComponent().getClassName());
    }

    @Test
    public void reportAViolationWithPhotos() throws Exception {
        // Two photos, the second unit, a lower-case plate and two violations; the recorded video
        // is deleted before submit, so the stored video field is empty.
        ChallanListActivity list = openMyReports();
        CreateChallanActivity report = openReportScreen(list);
        assertEquals(PLACE, ((EditText) report.findViewById(R.id.edit_location)).getText().toString());
        takePhoto(report, R.id.img_1);
        takePhoto(report, R.id.img_2);
        ((Spinner) report.findViewById(R.id.unit_list)).setSelection(1);
        // Entered in lower case, while the stored rcNumber is expected in upper case.
        type(report, R.id.edit_rc_number, "ts09ab1234");
        pickViolations(report, "helmet", "triple");
        type(report, R.id.v_description, "Two riders without helmets, three on the bike");
        recordVideo(report, new byte[1024]);
        report.findViewById(R.id.image4_delete).performClick(); // a deleted video is not uploaded
        submit(report);
        waitFor(() -> dialogText().contains("Complaint created success reference number is SOC"));
        JsonObject stored = lastReport();
        // The success dialog quotes the stored challanTId, and a new report is stored with
        // approval 0, which the list files under pending.
        assertTrue(dialogText().contains(stored.get("challanTId").getAsString()));
        assertEquals("0", stored.get("cAdminApproval").getAsString());
        assertEquals("8", stored.get("officerId").getAsString());
        assertEquals("TS09AB1234", stored.get("rcNumber").getAsString());
        assertEquals(PLACE, stored.get("location").getAsString());
        assertEquals(2, stored.getAsJsonArray("violations").size());
        assertEquals("", stored.get("video").getAsString());
        // Photos reach the server inline as a base64 data string with this prefix, not as separate
        // uploads.
        assertTrue(stored.get("bannerImage").getAsString().startsWith("data:image_android/jpeg;base64,"));
        latestDialog().findViewById(R.id.button_ok).performClick();
        // Confirming the success dialog finishes the report screen.
        assertTrue(report.isFinishing());

        // Pausing and resuming the list makes it fetch again, so the new report shows up in the
        // pending tab.
        listScreen.pause().resume();
        waitFor(() -> tabText(list, 0).contains("TS09AB1234"));
    }

    @Test
    public void reportWithAVideoUploadsItToS3() throws Exception {
        ChallanListActivity list = openMyReports();
        CreateChallanActivity report = openReportScreen(list);
        // 300 KB of random bytes from seed 7, so the content is the same on every run and can be
        // compared byte for byte after the upload.
        byte[] video = new byte[300 * 1024];
        new Random(7).nextBytes(video);
        recordVideo(report, video);
        takePhoto(report, R.id.img_1);
        type(report, R.id.edit_rc_number, "TS09AB1234");
        pickViolations(report, "red signal");
        type(report, R.id.v_description, "Jumped the red light");
        submit(report);
        // startAskedServices runs on each poll because the TransferService intent is only started
        // after submit.
        waitFor(() -> { startAskedServices(); return dialogText().contains("Complaint created success reference number is"); });
        String url = lastReport().get("video").getAsString();
        assertTrue(url, url.matches("https://s3\\.ap-south-1\\.amazonaws\\.com/s3\\.media\\.example/videos/1001_\\d+\\.mp4"));
        // The stub keeps uploaded objects under target/stubserver/s3, at the path that follows the
        // S3 host in the stored URL.
        File uploaded = new File("target/stubserver/s3/" + url.substring("https://s3.ap-south-1.amazonaws.com/".length()));
        assertArrayEquals(video, Files.readAllBytes(uploaded.toPath()));
    }

    @Test
    public void aVideoRemovedAfterARefusedReportIsNotSent() throws Exception {
        // A submit refused by the server, then a retry with the video deleted; the accepted report
        // must not carry the video recorded for the refused one.
        CreateChallanActivity report = openReportScreen(openMyReports());
        recordVideo(report, new byte[1024]);
        takePhoto(report, R.id.img_1);
        type(report, R.id.edit_rc_number, "TS09AB1234");
        pickViolations(report, "red signal");
        type(report, R.id.v_description, "Jumped the red light");
        JsonArray units = eagleEye().getAsJsonArray("units");
        eagleEye().add("units", new JsonArray()); // the unit is withdrawn meanwhile: the report is refused
        submit(report);
        waitFor(() -> { startAskedServices(); return dialogText().contains("Unknown unit"); });
        latestDialog().findViewById(R.id.button_ok).performClick();
        // Units are restored before the retry, so the second submit is accepted.
        eagleEye().add("units", units);
        report.findViewById(R.id.image4_delete).performClick();
        submit(report);
        waitFor(() -> dialogText().contains("Complaint created success reference number is"));
        assertEquals("", lastReport().get("video").getAsString());
    }

    @Test
    public void aFailedUploadAsksToRetry() throws Exception {
        // With the upload keys cleared, the multipart video upload fails; the app asks to retry,
        // and no report is stored.
        CreateChallanActivity report = openReportScreen(openMyReports());
        recordVideo(report, new byte[6 * 1024 * 1024]); // over 5 MB: a multipart upload
        takePhoto(report, R.id.img_1);
        type(report, R.id.edit_rc_number, "TS09AB1234");
        pickViolations(report, "no parking");
        type(report, R.id.v_description, "Parked on the footpath");
        StubServer.get().store.table("awsKeys").clear(); // the upload keys are revoked
        submit(report);
        waitFor(() -> { startAskedServices(); return dialogText().contains("Video upload failed retry again"); });
        assertEquals(0, StubServer.get().store.table("socialChallans").size());
    }

    @Test
    public void trafficViolationListFromTheUserGuidelines() {
        // Twelve rows come from the seed, and each row's text has four lines; only the first and
        // last rows are checked exactly.
        UserGuidelinesActivity guide = launch(UserGuidelinesActivity.class);
        guide.findViewById(R.id.violation_imageView).performClick();
        TrafficViolationActivity screen = launch(TrafficViolationActivity.class, started(guide));
        ListView rows = screen.findViewById(R.id.listview);
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 12);
        assertEquals("1\nDrunk Driving\n185\nCOURT\n", text(rows.getAdapter().getView(0, null, rows)));
        assertEquals("12\nDriving without insurance\n196\n\u20B9. 2000\n", text(rows.getAdapter().getView(11, null, rows)));

        eagleEye().add("violations", new JsonArray()); // none listed: the server answers {"code":202,...}
        // A second launch with an empty violations list shows the no-violations dialog instead of
        // rows.
        launch(TrafficViolationActivity.class, started(guide));
        waitFor(() -> dialogText().contains("No violations found"));
    }

    @Test
    public void thePointsComeFromTheProfile() {
        // The points set on the signed-in user's profile row appear in the list screen's label.
        StubServer.get().store.table("users").get(USER_ID).addProperty("points", "40"); // awarded for the approved report
        ChallanListActivity list = openMyReports();
        waitFor(() -> text(list.findViewById(R.id.lable_textview)).equals("40\n"));
    }

    @Test
    public void eachMissingInputGetsItsAlertInTheCodesOrder() throws Exception {
        CreateChallanActivity report = openReportScreen(openMyReports());
        // Each submit must raise the alert for the first missing input, in this order; each loop
        // step supplies one more input before submitting again.
        String[] alerts = {"Please select image", "Please Enter Registration number", "Please Enter Location",
                "Please Select Violation", "Please Enter Description"};
        for (int step = 0; step < alerts.length; step++) {
            if (step == 1) takePhoto(report, R.id.img_1);
            // A single space typed as the location must still count as missing.
            if (step == 2) { type(report, R.id.edit_rc_number, "TS09AB1234"); type(report, R.id.edit_location, " "); }
            if (step == 3) type(report, R.id.edit_location, PLACE);
            if (step == 4) pickViolations(report, "helmet");
            submit(report);
            assertTrue(dialogText(), dialogText().contains(alerts[step]));
            latestDialog().findViewById(R.id.button_ok).performClick();
        }
        // None of the refused submits stores a report.
        assertEquals(0, StubServer.get().store.table("socialChallans").size());
    }

    @Test
    public void withoutUnitsTheReportAsksForOne() throws Exception {
        // With no units seeded, a submit that has only a photo asks for a unit first.
        eagleEye().add("units", new JsonArray());
        CreateChallanActivity report = openReportScreen(openMyReports());
        takePhoto(report, R.id.img_1);
        submit(report);
        assertTrue(dialogText().contains("Please Select Unit"));
    }

    @Test
    public void atMostFiveViolationsAndDrunkDrivingOnlyAlone() {
        CreateChallanActivity report = openReportScreen(openMyReports());
        MultiSpinnerSearch violations = report.findViewById(R.id.searchMultiSpinner);
        // Rows 1 to 6 are ticked, and the sixth is refused with a toast, leaving five. Row 0,
        // drunk driving, is refused while others are ticked. After rows 1 to 5 are unticked, row 0
        // is ticked and row 1 is refused, leaving drunk driving alone.
        violations.performClick();
        ListView rows = MultiSpinnerSearch.ad.findViewById(R.id.alertSearchListView);
        for (int row = 1; row <= 6; row++) { // the sixth is refused
            rows.getAdapter().getView(row, null, rows).performClick();
        }
        assertEquals("Limit exceed ", ShadowToast.getTextOfLatestToast());
        assertEquals(5, violations.getSelectedItems().size());
        rows.getAdapter().getView(0, null, rows).performClick(); // drunk driving is refused beside others
        assertEquals(5, violations.getSelectedItems().size());
        for (int row = 1; row <= 5; row++) {
            rows.getAdapter().getView(row, null, rows).performClick();
        }
        rows.getAdapter().getView(0, null, rows).performClick();
        rows.getAdapter().getView(1, null, rows).performClick(); // nothing goes beside drunk driving
        MultiSpinnerSearch.ad.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, violations.getSelectedItems().size());
        assertEquals("DRUNK DRIVING", violations.getSelectedItem());
    }

    @Test
    public void reportsAreSplitByApprovalAndAnEmptyListClearsEveryTab() {
        JsonArray reports = eagleEye().getAsJsonArray("reports");
        // Three copies of the first seeded report get approvals 0, 2 and 5. Approvals 0 and 2 land
        // in pending, and 5 appears in neither approved nor rejected.
        String[] approvals = {"0", "2", "5"};
        for (int i = 0; i < approvals.length; i++) {
            JsonObject r = reports.get(0).getAsJsonObject().deepCopy();
            // The plate embeds the approval digit, for example AP02XY1111 for approval 2, so each
            // copy can be found by its text.
            r.addProperty("rcNumber", "AP0" + approvals[i] + "XY1111");
            r.addProperty("cAdminApproval", approvals[i]);
            reports.add(r);
        }
        ChallanListActivity list = openMyReports();
        String pending = tabText(list, 0);
        assertTrue(pending.contains("AP00XY1111") && pending.contains("AP02XY1111") && !pending.contains("TS09EA1234"));
        assertTrue(tabText(list, 1).contains("TS09EA1234"));
        String rejected = tabText(list, 2);
        assertTrue(rejected.contains("TS07UB4321") && !rejected.contains("AP05XY1111"));
        assertFalse(tabText(list, 1).contains("AP05XY1111"));

        // Emptying the reports and refreshing must put the empty message on all three tabs.
        eagleEye().add("reports", new JsonArray());
        listScreen.pause().resume();
        waitFor(() -> tabText(list, 2).contains("NO REJECTED CHALLANS"));
        assertTrue(tabText(list, 0).contains("NO PENDING CHALLANS") && tabText(list, 1).contains("NO APPROVED CHALLANS"));
    }
}
