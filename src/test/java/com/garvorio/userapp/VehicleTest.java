/*
 * Robolectric tests drive the vehicle screens end to end against StubServer. Each test signs in or
 * stays a guest, seeds rows straight into the server store's tables, launches an activity, types
 * and clicks through it, then checks screen text, started intents, the server tables and the local
 * Utils.db. The static helpers share that state: table, serverVehicle and walletEntry read and
 * seed the store, and startedAnywhere drains the application's queue of started activities, so
 * each assertStarted consumes one intent in call order. The closing tests check the static RC
 * rules and which save button the add form shows.
 */
package com.garvorio.userapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.garvorio.stubserver.StubServer;
import com.garvorio.userapp.fragment.DlListFragment;
import com.garvorio.userapp.fragment.RcListFragment;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * launch, signIn, waitFor, latestDialog, dialogText, text and USER_ID come from AppTest or its
 * ancestors. Seeding writes the store directly, so a test seeds before the step that makes the app
 * read that data.
 */
public class VehicleTest extends AppTest {

    // --- helpers -------------------------------------------------------------------------

    static Map<String, JsonObject> table(String name) {
        // The map is keyed by row id, matching how serverVehicle and walletEntry put rows into it.
        return StubServer.get().store.table(name);
    }

    /** A vehicle the user saved on the server earlier (e.g. on another device). */
    static void serverVehicle(String rc, String name) {
        // Builds a vehicle row owned by USER_ID, the same user signIn is expected to use, so the
        // app's list requests return it.
        JsonObject v = new JsonObject();
        String id = StubServer.get().store.newId();
        v.addProperty("id", id);
        v.addProperty("userId", USER_ID);
        v.addProperty("rcNumber", rc);
        v.addProperty("name", name);
        // Chassis and engine numbers are derived from the RC so they are unique per vehicle; for
        // example, rc TS09EA1234 gives CHTS09EA1234 and ENTS09EA1234.
        v.addProperty("chassisNumber", "CH" + rc);
        v.addProperty("engineNumber", "EN" + rc);
        v.addProperty("vehicleType", "4wheeler");
        v.addProperty("address", "AP");
        v.addProperty("status", "Active");
        // The row is keyed by the same id it carries in its id field.
        table("vehicles").put(id, v);
    }

    /** An m-Wallet entry the user added earlier. */
    static String walletEntry(String kind, String number) {
        // kind is "rc" or "dl" in these tests. That value decides which wallet tab, RcListFragment
        // or DlListFragment, shows the entry.
        JsonObject e = new JsonObject();
        String id = StubServer.get().store.newId();
        e.addProperty("id", id);
        e.addProperty("userId", USER_ID);
        e.addProperty("kind", kind);
        e.addProperty("number", number);
        table("mwallet").put(id, e);
        // The id is returned so viewWalletEntry can check that it arrives as the rcId extra of the
        // view screen.
        return id;
    }

    /**
     * Assumes the view is an EditText. A missing id makes setText throw NullPointerException, and
     * another view type throws ClassCastException.
     */
    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        // performClick runs the view's click listener at once on the test thread, so checks that
        // need no server answer can follow without waiting.
        a.findViewById(id).performClick();
    }

    static String screen(Activity a) {
        // Gives the text of the whole window, so contains checks match a string anywhere on the
        // screen.
        return text(a.getWindow().getDecorView());
    }

    static String shown(Activity a, int id) {
        // Works for any TextView, including EditText fields such as owner_name_add.
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The text of every dialog still showing (a reload's progress dialog may have come after). */
    static String dialogs() {
        StringBuilder out = new StringBuilder();
        // ShadowDialog keeps every dialog that was shown, so the isShowing check drops the ones
        // already dismissed.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                out.append(text(d.getWindow().getDecorView()));
            }
        }
        return out.toString();
    }

    static void pressOk() {
        // Throws NullPointerException if the latest dialog has no button_ok view, for example when
        // a progress dialog opened after the message dialog.
        latestDialog().findViewById(R.id.button_ok).performClick();
    }

    /** A view inside the wallet tab of that fragment class. */
    static View inTab(FragmentActivity a, Class<? extends Fragment> tab, int id) {
        // Several fragments may be attached, and a fragment's view is null until it is created.
        // Each fragment of the class is tried until one holds the id.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f) && f.getView() != null && f.getView().findViewById(id) != null) {
                return f.getView().findViewById(id);
            }
        }
        // Returning null lets callers poll with waitFor until the tab has laid out its rows.
        return null;
    }

    /** The next screen the app started (from an activity or the application), past permission requests. */
    static Intent startedAnywhere() {
        Intent next;
        // Intents without a component, such as permission requests, are skipped. Each call
        // consumes intents, so it returns null once nothing more was started.
        do {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    static void assertStarted(Class<?> screen) {
        Intent next = startedAnywhere();
        assertNotNull("nothing started, wanted " + screen.getSimpleName(), next);
        // Compares the fully qualified class name with the started component's class.
        assertEquals(screen.getName(), next.getComponent().getClassName());
    }

    // --- screens -------------------------------------------------------------------------

    @Test
    public void hubOpensItsScreensAndAsksAGuestToLogIn() {
        GusetActivity guest = launch(GusetActivity.class);
        ((BottomNavigationView) guest.findViewById(R.id.bottom_navigation)).setSelectedItemId(R.id.nav_vehicle_info);
        assertStarted(VehicleInfoActivity.class);

        // The hub is launched directly, as a guest, instead of through the intent that was just
        // consumed.
        VehicleInfoActivity hub = launch(VehicleInfoActivity.class);
        click(hub, R.id.wallet_image);
        assertTrue(dialogText().contains("Please Login !"));
        // Dismissing the prompt makes the second tap's prompt the latest dialog again.
        latestDialog().dismiss();
        click(hub, R.id.report_vio);
        assertTrue(dialogText().contains("Please Login !"));
        // Neither protected tap queued an activity; a guest only gets the login prompt.
        assertNull(startedAnywhere());
        click(hub, R.id.rta_search);
        assertStarted(SearchRtaActivity.class);
        click(hub, R.id.theft_vehicle);
        assertStarted(TheftVehicleActivity.class);
        click(hub, R.id.con_image);
        assertStarted(ContactOfficerActivity.class);

        signIn();
        // A new hub is launched after signIn, and the same two taps now open screens.
        hub = launch(VehicleInfoActivity.class);
        click(hub, R.id.wallet_image);
        assertStarted(ListRcDLActivity.class);
        click(hub, R.id.report_vio);
        assertStarted(CreateChallanActivity.class);
    }

    @Test
    public void myVehiclesComeFromTheServerWhenNoneAreStored() {
        signIn();
        // Nothing is stored locally yet, so the list has to fetch this row from the server.
        serverVehicle("TS09EA1234", "ASHARAO");
        VehicleInfoActivity hub = launch(VehicleInfoActivity.class);
        ((NavigationView) hub.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_my_vehicles, 0);
        assertStarted(MyVehiclesActivity.class);

        MyVehiclesActivity list = launch(MyVehiclesActivity.class);
        waitFor(() -> screen(list).contains("ASHARAO"));
        // The fetched vehicle is also written to the local Utils.db.
        assertEquals("TS09EA1234", Utils.db.getVehicles().get(0).rcNumber);
        // With a vehicle listed, the add panel stays hidden.
        assertEquals(View.GONE, list.findViewById(R.id.add_Vehicle_layout).getVisibility());
    }

    @Test
    public void anEmptyVehicleListShowsTheAddPanel() {
        signIn();
        MyVehiclesActivity list = launch(MyVehiclesActivity.class);
        // The add panel becomes visible only once the load finishes empty, so the test waits
        // instead of asserting at once.
        waitFor(() -> list.findViewById(R.id.add_Vehicle_layout).getVisibility() == View.VISIBLE);
        click(list, R.id.add_Vehicle);
        assertStarted(AddVehiclesActivity.class);
    }

    @Test
    public void addAVehicleFilledFromTheRta() {
        signIn();
        AddVehiclesActivity add = launch(AddVehiclesActivity.class);
        // The RC is typed in lower case; the lookup is still expected to find the record.
        type(add, R.id.rc_number, "ts09ea1234");
        click(add, R.id.get_vech_button);
        waitFor(() -> shown(add, R.id.owner_name_add).equals("ASHA RAO"));
        assertEquals("MA3DEC19S00412345", shown(add, R.id.chassis_no));
        assertEquals("K12MN7654321", shown(add, R.id.engine_number));
        click(add, R.id.type);
        // Tapping the type field opens a list dialog. Item index 2 is picked, and the saved row
        // later reads 4wheeler.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        click(add, R.id.save);
        waitFor(() -> dialogText().contains("SUCCESSFULLY ADD"));

        // The table holds only this vehicle, so the first value is the saved row.
        JsonObject saved = table("vehicles").values().iterator().next();
        assertEquals("ASHA RAO", saved.get("name").getAsString());
        assertEquals("4wheeler", saved.get("vehicleType").getAsString());
        assertEquals("ASHA RAO", Utils.db.getVehicles().get(0).name);
        pressOk();
        assertStarted(MyVehiclesActivity.class);
        // Pressing OK opens the vehicle list and finishes the form.
        assertTrue(add.isFinishing());
    }

    @Test
    public void registrationNumbersTypedWithSpacesAreLookedUp() {
        signIn();
        AddVehiclesActivity add = launch(AddVehiclesActivity.class);
        // The same spaced number is typed on three screens, and each lookup is expected to reach
        // the record as if typed without spaces.
        type(add, R.id.rc_number, "ts09 ea 1234");
        click(add, R.id.get_vech_button);
        waitFor(() -> shown(add, R.id.owner_name_add).equals("ASHA RAO"));
        SearchRtaActivity search = launch(SearchRtaActivity.class);
        type(search, R.id.search, "ts09 ea 1234");
        click(search, R.id.search_button);
        waitFor(() -> shown(search, R.id.own_rc).equals("ASHA RAO"));
        TheftVehicleActivity theft = launch(TheftVehicleActivity.class);
        type(theft, R.id.search, "TS07 GH5678");
        click(theft, R.id.search_button);
        waitFor(() -> shown(theft, R.id.fir_no).equals("214/2024"));
    }

    @Test
    public void addingAVehicleChecksItsFields() {
        signIn();
        AddVehiclesActivity add = launch(AddVehiclesActivity.class);
        click(add, R.id.save);
        // The check runs on the click without a request, so the error is asserted with no wait.
        assertEquals("plz enter your rc", ((EditText) add.findViewById(R.id.rc_number)).getError().toString());
        type(add, R.id.rc_number, "TS9 1234X");
        click(add, R.id.get_vech_button);
        // A malformed RC is refused before any lookup, with the invalid_rc string as the field
        // error.
        assertEquals(add.getString(R.string.invalid_rc), ((EditText) add.findViewById(R.id.rc_number)).getError().toString());
        type(add, R.id.rc_number, "TS09ZZ9999");
        click(add, R.id.get_vech_button);
        // A well-formed number that is not in the registry gives a dialog instead of filled
        // fields.
        waitFor(() -> dialogText().contains("No records found..."));
        click(add, R.id.save);
        // The failed lookup left the owner field empty, so save now stops there.
        assertEquals("plz enter Owner name", ((EditText) add.findViewById(R.id.owner_name_add)).getError().toString());

        // The server already holds this RC for the user, so saving it again is refused.
        serverVehicle("TS09EA1234", "ASHARAO");
        type(add, R.id.rc_number, "TS09EA1234");
        type(add, R.id.owner_name_add, "Asha");
        type(add, R.id.chassis_no, "X");
        type(add, R.id.engine_number, "Y");
        // Here the type field is typed into instead of being picked from its dialog.
        type(add, R.id.type, "2 wheeler");
        click(add, R.id.save);
        waitFor(() -> dialogText().contains("ERROR ADD"));
        assertTrue(dialogText().contains("Vehicle already added"));
        // The refused save added no row; only the seeded vehicle remains.
        assertEquals(1, table("vehicles").size());
    }

    @Test
    public void editAVehicleFromItsCardMenu() {
        signIn();
        serverVehicle("TS09EA1234", "ASHARAO");
        MyVehiclesActivity list = launch(MyVehiclesActivity.class);
        pickFromCardMenu(list, R.id.edit);
        // The edit intent is kept so the form can be launched with the vehicle's data.
        Intent edit = startedAnywhere();
        assertEquals(AddVehiclesActivity.class.getName(), edit.getComponent().getClassName());

        AddVehiclesActivity form = launch(AddVehiclesActivity.class, edit);
        assertEquals("ASHARAO", shown(form, R.id.owner_name_add));
        type(form, R.id.owner_name_add, "Asha Rao K");
        // save1 is the button shown in edit mode; save is hidden there.
        click(form, R.id.save1);
        waitFor(() -> dialogText().contains("SUCCESSFULLY ADD"));
        // The edit changed the server row in place instead of adding a second one.
        assertEquals("Asha Rao K", table("vehicles").values().iterator().next().get("name").getAsString());
        pressOk();
        assertStarted(MyVehiclesActivity.class);
        MyVehiclesActivity again = launch(MyVehiclesActivity.class);
        waitFor(() -> screen(again).contains("Asha Rao K"));
    }

    /** Once the list shows a vehicle card, picks an item of the first card's menu. */
    private static void pickFromCardMenu(MyVehiclesActivity list, int item) {
        // Cards are built after the list loads, so the test polls for the first card's menu
        // button.
        waitFor(() -> list.findViewById(R.id.imageButton_vechicles) != null);
        click(list, R.id.imageButton_vechicles);
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's item listener directly with the chosen item, as a tap on that menu
        // entry would.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    @Test
    public void deleteAVehicleFromItsCardMenu() {
        signIn();
        serverVehicle("TS09EA1234", "ASHARAO");
        MyVehiclesActivity list = launch(MyVehiclesActivity.class);
        pickFromCardMenu(list, R.id.delete);
        waitFor(() -> list.findViewById(R.id.add_Vehicle_layout).getVisibility() == View.VISIBLE);
        // dialogs() is used because the reload's progress dialog may be the latest one, hiding the
        // success message from latestDialog.
        assertTrue(dialogs().contains("Vehicle deleted successfully"));
        assertTrue(table("vehicles").isEmpty());
        // The vehicle is gone from both the server table and the local store.
        assertTrue(Utils.db.getVehicles().isEmpty());
    }

    @Test
    public void aRefreshRefusedByTheServerKeepsTheStoredVehicles() throws InterruptedException {
        signIn();
        serverVehicle("TS09EA1234", "ASHARAO");
        serverVehicle("AP28BK4321", "RAVIKUMAR");
        MyVehiclesActivity list = launch(MyVehiclesActivity.class);
        // Both vehicles are in the local store before the delete starts.
        waitFor(() -> Utils.db.getVehicles().size() == 2);
        pickFromCardMenu(list, R.id.delete);
        // The session ends once the server has deleted, before the list is fetched again (401).
        for (long end = System.currentTimeMillis() + 15000; table("vehicles").size() > 1 && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
        }
        table("tokens").clear();
        // No progress dialog showing means the refused refetch has finished.
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        // The refused refetch did not replace the local list, so it still holds both vehicles,
        // even the one deleted on the server.
        assertEquals(2, Utils.db.getVehicles().size());
        assertEquals(View.GONE, list.findViewById(R.id.add_Vehicle_layout).getVisibility());
    }

    @Test
    public void theWalletListsRcAndDlOrOffersToAddThem() {
        signIn();
        ListRcDLActivity empty = launch(ListRcDLActivity.class);
        // With no entries, each tab shows its add prompt.
        waitFor(() -> screen(empty).contains("Add RC") && screen(empty).contains("Add DL"));

        // Seeded after the first launch, so only the second wallet instance loads these entries.
        walletEntry("rc", "TS09EA1234");
        walletEntry("dl", "TS0920190001234");
        ListRcDLActivity wallet = launch(ListRcDLActivity.class);
        waitFor(() -> screen(wallet).contains("TS09EA1234") && screen(wallet).contains("TS0920190001234"));
    }

    @Test
    public void addAnRcToTheWallet() {
        signIn();
        AddRcDLHome home = launch(AddRcDLHome.class);
        type(home, R.id.rc_number, "ts09ea1234");
        type(home, R.id.last_five, "99999");
        // last_five does not match the record, so the server check fails with the chassis message
        // and nothing is written.
        click(home, R.id.saveRc);
        waitFor(() -> dialogText().contains("Chassis number does not match"));
        assertTrue(table("mwallet").isEmpty());

        type(home, R.id.last_five, "12345");
        click(home, R.id.saveRc);
        waitFor(() -> dialogText().contains("You have successfully add RC"));
        // The number is stored in upper case, though it was typed in lower case.
        assertEquals("TS09EA1234", table("mwallet").values().iterator().next().get("number").getAsString());
        pressOk();
        assertStarted(ListRcDLActivity.class);
    }

    @Test
    public void addADlToTheWallet() {
        signIn();
        AddRcDLHome home = launch(AddRcDLHome.class);
        click(home, R.id.saveDl);
        // The error sits on the TextInputLayout wrapper, not on the EditText inside it.
        assertEquals("Please enter dl number", ((TextInputLayout) home.findViewById(R.id.dl_text)).getError().toString());
        type(home, R.id.dl_number, "ts0920190001234");
        type(home, R.id.dob_edit, "06-03-1990");
        click(home, R.id.saveDl);
        // The date of birth is one day off from the record, so the add is refused.
        waitFor(() -> dialogText().contains("Date of birth does not match"));

        type(home, R.id.dob_edit, "05-03-1990");
        click(home, R.id.saveDl);
        waitFor(() -> dialogText().contains("You have successfully add DL"));
        // As with the RC, the number is stored in upper case.
        assertEquals("TS0920190001234", table("mwallet").values().iterator().next().get("number").getAsString());
        pressOk();
        assertStarted(ListRcDLActivity.class);
    }

    /** Signed in with one stored m-Wallet entry: taps its row in its tab; the view screen's intent, carrying its id. */
    private static Intent viewWalletEntry(String kind, String number, Class<? extends Fragment> tab) {
        signIn();
        String id = walletEntry(kind, number);
        ListRcDLActivity wallet = launch(ListRcDLActivity.class);
        // The tab fills after the wallet loads, so the test polls for the row before tapping it.
        waitFor(() -> inTab(wallet, tab, R.id.liner_mylist) != null);
        inTab(wallet, tab, R.id.liner_mylist).performClick();
        Intent view = startedAnywhere();
        // The extra is named rcId for DL entries too, as the DL test relies on.
        assertEquals(id, view.getStringExtra("rcId"));
        return view;
    }

    @Test
    public void viewAnRcWithItsInsurance() {
        RcViewActivity rc = launch(RcViewActivity.class, viewWalletEntry("rc", "TS09EA1234", RcListFragment.class));
        // The test polls on the insurance end date before reading the other fields.
        waitFor(() -> !shown(rc, R.id.ins_end_date).isEmpty());
        assertEquals("TS09EA1234", shown(rc, R.id.rc_no));
        assertEquals("ASHA RAO", shown(rc, R.id.owner_name));
        assertEquals("11-06-2025", shown(rc, R.id.ins_end_date));
        // rc_sign must end up holding a decoded bitmap, not a placeholder of another drawable
        // type.
        assertTrue(((ImageView) rc.findViewById(R.id.rc_sign)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void viewADlWithPhotoAndSignatures() {
        DLViewActivity dl = launch(DLViewActivity.class, viewWalletEntry("dl", "TS0920190001234", DlListFragment.class));
        // dl_no is polled because the fields stay empty until the record arrives.
        waitFor(() -> !shown(dl, R.id.dl_no).isEmpty());
        assertEquals("ASHA RAO", shown(dl, R.id.dl_name));
        assertEquals("05-03-1990", shown(dl, R.id.dob));
        assertTrue(((ImageView) dl.findViewById(R.id.dl_image)).getDrawable() instanceof BitmapDrawable);
        assertTrue(((ImageView) dl.findViewById(R.id.dl_sign)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void removeAnRcAndADlFromTheWallet() {
        signIn();
        walletEntry("rc", "TS09EA1234");
        walletEntry("dl", "TS0920190001234");
        ListRcDLActivity wallet = launch(ListRcDLActivity.class);
        // Both tabs must have laid out their delete icons before either is tapped.
        waitFor(() -> inTab(wallet, DlListFragment.class, R.id.img_delete) != null
                && inTab(wallet, RcListFragment.class, R.id.img_delete) != null);
        inTab(wallet, DlListFragment.class, R.id.img_delete).performClick();
        // Each removal waits for its message and for the tab to fall back to its add prompt.
        waitFor(() -> dialogs().contains("DL removed from m-Wallet") && screen(wallet).contains("Add DL"));
        inTab(wallet, RcListFragment.class, R.id.img_delete).performClick();
        waitFor(() -> dialogs().contains("RC removed from m-Wallet") && screen(wallet).contains("Add RC"));
        assertTrue(table("mwallet").isEmpty());
    }

    @Test
    public void rtaSearchShowsTheRecordMasked() {
        // No signIn here: the RTA search works for guests.
        SearchRtaActivity search = launch(SearchRtaActivity.class);
        type(search, R.id.search, "TS09EA1234");
        click(search, R.id.search_button);
        waitFor(() -> search.findViewById(R.id.layout_rta).getVisibility() == View.VISIBLE);
        assertEquals("ASHA RAO", shown(search, R.id.own_rc));
        // The last five characters are masked as maskLastFive does, so engine number K12MN7654321
        // shows as K12MN76XXXXX.
        assertEquals("K12MN76XXXXX", shown(search, R.id.rc_eno));
        assertEquals("MA3DEC19S004XXXXX", shown(search, R.id.rc_cha));
        assertEquals("SPARROW VXI", shown(search, R.id.rc_m_class));
        assertEquals("ACTIVE", shown(search, R.id.rc_status));

        type(search, R.id.search, "TS07GH5678");
        click(search, R.id.search_button);
        waitFor(() -> shown(search, R.id.own_rc).equals("MOHAN REDDY"));
        // A record without a status shows an empty status field.
        assertEquals("", shown(search, R.id.rc_status));

        type(search, R.id.search, "TS09ZZ9999");
        click(search, R.id.search_button);
        waitFor(() -> search.findViewById(R.id.layout_no).getVisibility() == View.VISIBLE);
        // An unknown number shows layout_no and hides the result layout.
        assertEquals(View.GONE, search.findViewById(R.id.layout_rta).getVisibility());
    }

    @Test
    public void theftCheckByRcOrByChassis() {
        TheftVehicleActivity theft = launch(TheftVehicleActivity.class);
        type(theft, R.id.search, "TS07GH5678");
        click(theft, R.id.search_button);
        waitFor(() -> shown(theft, R.id.fir_no).equals("214/2024"));
        assertEquals("Kukatpally PS", shown(theft, R.id.ps));

        // A long press on the search field opens a chooser dialog, and ch_select switches the
        // search to chassis numbers.
        theft.findViewById(R.id.search).performLongClick();
        latestDialog().findViewById(R.id.ch_select).performClick();
        type(theft, R.id.search, "MA3DEC19S00412345");
        click(theft, R.id.search_button);
        // This chassis has no theft record, so the message shows and the data layout is hidden.
        waitFor(() -> shown(theft, R.id.teft_details).equals("No records found....."));
        assertEquals(View.GONE, theft.findViewById(R.id.data_layout_).getVisibility());

        type(theft, R.id.search, "MA3DEC18D00356789");
        click(theft, R.id.search_button);
        // A chassis with a theft record clears the message text.
        waitFor(() -> shown(theft, R.id.teft_details).isEmpty());
        // The theft registry fails: the stand-in answers an error object, not an array.
        StubServer.get().store.seed.getAsJsonObject("vehicles").remove("thefts");
        // The same chassis searched again now gets the no-records message, and the data layout
        // stays hidden.
        click(theft, R.id.search_button);
        waitFor(() -> shown(theft, R.id.teft_details).equals("No records found....."));
        assertEquals(View.GONE, theft.findViewById(R.id.data_layout_).getVisibility());
    }

    // --- rules ---------------------------------------------------------------------------

    @Test
    public void rcNumbersAreValidatedAndNumbersMasked() {
        assertTrue(BaseActivity.isValidRC("TS09EA1234"));
        // AP281234 passes without a letter series. A one-digit district (TS9EA123) and a
        // one-letter state (T09EA1234) both fail.
        assertTrue(BaseActivity.isValidRC("AP281234"));
        assertFalse(BaseActivity.isValidRC("TS9EA123"));
        assertFalse(BaseActivity.isValidRC("T09EA1234"));
        // The last five characters become X: AB123456 keeps AB1, an input of exactly five is fully
        // masked, and fewer than five returns a string starting with Error instead of throwing.
        assertEquals("AB1XXXXX", SearchRtaActivity.maskLastFive("AB123456"));
        assertEquals("XXXXX", SearchRtaActivity.maskLastFive("12345"));
        assertTrue(SearchRtaActivity.maskLastFive("1234").startsWith("Error"));
    }

    @Test
    public void anyExtrasSwitchTheFormToEditMode() {
        signIn();
        AddVehiclesActivity add = launch(AddVehiclesActivity.class);
        // Without extras the form is in add mode: save is visible and save1 is gone.
        assertEquals(View.VISIBLE, add.findViewById(R.id.save).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.save1).getVisibility());
        AddVehiclesActivity edit = launch(AddVehiclesActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AddVehiclesActivity.class).putExtra("x", "y"));
        assertEquals(View.GONE, edit.findViewById(R.id.save).getVisibility());
        assertEquals(View.VISIBLE, edit.findViewById(R.id.save1).getVisibility());
    }
}
