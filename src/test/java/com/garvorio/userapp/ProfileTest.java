/*
 * Drives the profile screen against the stub server and checks both the views and the user record
 * that user() reads from the server's users table. Each test starts with openProfile, which goes
 * from the home drawer to EditProfileActivity and returns only once the name field has been filled
 * from the server's reply. Adding an email or mobile needs its helpers in a fixed order: change
 * opens the add dialog and waits for the six-box OTP dialog, then enterOtp submits the code the
 * store last issued. pickPicture registers a media store provider and a readable JPEG before it
 * answers the chooser. The picture tests then wait with the main looper's clock running so that
 * image loads complete.
 */
package com.garvorio.userapp;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TextInputLayout;
import android.widget.EditText;
import android.widget.ImageView;

import com.garvorio.stubserver.StubServer;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The sign-in, launch, started-intent, dialog and wait helpers and USER_ID are all called
 * unqualified here, so they come from AppTest.
 */
public class ProfileTest extends AppTest {

    /**
     * The device's media store, as much as starting the picker needs: Android asks it to scan the
     * camera's file:// output (MediaStore.scanFile) and keeps the file Uri when it names no other.
     */
    public static class MediaStoreProvider extends ContentProvider {
        /**
         * call answers with an empty Bundle rather than null, so a caller reading its result gets
         * a bundle with no entries. The other operations report no rows, no type, no inserted Uri
         * and zero changes.
         */
        @Override public Bundle call(String method, String arg, Bundle extras) { return new Bundle(); }
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri u) { return null; }
        @Override public Uri insert(Uri u, ContentValues v) { return null; }
        @Override public int delete(Uri u, String s, String[] a) { return 0; }
        @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * Returns the record the server holds, not a copy taken at sign-in. Assertions made after a
     * request therefore see the server's current values. A test that edits it with addProperty
     * before opening the screen changes what the screen loads, as the empty mobile and the "0"
     * verification flags do below.
     */
    static JsonObject user() {
        return StubServer.get().store.table("users").get(USER_ID);
    }

    /** Signed in, the home's drawer → profile: the profile screen once it shows the profile. */
    static EditProfileActivity openProfile() {
        signIn();
        ChallansHomeActivity home = launch(ChallansHomeActivity.class);
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_profile, 0);
        // The intent the home started is checked first and then used to launch the screen, so
        // whatever the home put in it reaches EditProfileActivity.
        Intent next = started(home);
        assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
        EditProfileActivity profile = launch(EditProfileActivity.class, next);
        // The name stays empty until the profile reply fills it, so a non-empty name marks the
        // screen as loaded. Tests read the other fields only after this wait.
        waitFor(() -> profile.pname.getText().length() > 0);
        return profile;
    }

    static CharSequence error(Activity a, int layout) {
        // Gives null when the layout shows no error, which the tests check with assertNull, and
        // the message otherwise.
        return ((TextInputLayout) a.findViewById(layout)).getError();
    }

    /** The add/change dialog (add_email_button or add_mobile_button): types the value, OK. */
    static void change(EditProfileActivity profile, int button, int field, String value) {
        profile.findViewById(button).performClick();
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(field)).setText(value);
        // The add dialog's confirm button carries the same otp_submit id as the OTP dialog's, so
        // one lookup serves both steps.
        dialog.findViewById(R.id.otp_submit).performClick();
        // Passes once the newest dialog is showing and holds the first OTP box, that is, once the
        // server took the value and the OTP dialog replaced the add dialog. enterOtp relies on
        // this.
        waitFor(() -> latestDialog().isShowing() && latestDialog().findViewById(R.id.edit_1) != null);
    }

    /** Types a code into the OTP dialog's six boxes and submits it. */
    static void enterOtp(String code) {
        Dialog dialog = latestDialog();
        int[] boxes = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_5, R.id.edit_6};
        // One character per box: for "123456", "1" goes into edit_1 and "6" into edit_6. A code
        // shorter than six characters makes substring throw.
        for (int i = 0; i < 6; i++) {
            ((EditText) dialog.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
        dialog.findViewById(R.id.otp_submit).performClick();
    }

    /** Taps the avatar; the gallery hands back a 40x30 JPEG; waits for the server to hold it. */
    static void pickPicture(EditProfileActivity profile) {
        // Registers MediaStoreProvider under the media store's authority, so starting the picker
        // finds a media store to call.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        // With camera and storage already granted, the avatar tap goes straight on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        profile.findViewById(R.id.profile_imageView).performClick();
        // The started-for-result intent is kept because receiveResult needs it to route the answer
        // back to the screen.
        Intent chooser = shadowOf(profile).getNextStartedActivityForResult().intent;
        // A 40x30 red bitmap, compressed as a JPEG at quality 90. The picture tests check these
        // dimensions later to recognise the image.
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.RED);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        photo.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A supplier rather than a single stream: every open gets a new stream over the same
        // bytes, so the image can be read more than once.
        shadowOf(profile.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(profile).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        // The upload counts as done when the server's picture field holds an https address in
        // place of its earlier value.
        waitFor(() -> user().get("picture").getAsString().startsWith("https://"));
    }

    /** waitFor, with the device's clock running too: Picasso hands over its loads in 200 ms batches. */
    static void waitWithClock(BooleanSupplier condition) {
        waitFor(() -> {
            // Each poll moves the main looper on by 250 ms, more than one 200 ms batch, so each
            // check can follow a delivered batch.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return condition.getAsBoolean();
        });
    }

    @Test
    public void viewTheProfile() {
        EditProfileActivity profile = openProfile();
        // Each field shows the seeded user record as the server returns it; the date is in
        // dd-MM-yyyy form.
        assertEquals("Asha Rao", profile.pname.getText().toString());
        assertEquals("05-03-1990", profile.pdob.getText().toString());
        assertEquals("Hyderabad", profile.locations.getText().toString());
        assertEquals("TS0920190001234", profile.plicence.getText().toString());
        assertEquals("asha@mail.example", profile.pEmail.getText().toString());
        assertEquals("9876543210", profile.pMobile.getText().toString());
        // With the seeded email and mobile, neither layout shows an error. The flags only appear
        // once the verification fields are "0" or a value is emptied, as the last tests set up.
        assertNull(error(profile, R.id.input_layout_email));
        assertNull(error(profile, R.id.input_layout_mobile_no));
    }

    @Test
    public void saveTheProfile() {
        EditProfileActivity profile = openProfile();
        profile.pname.setText("Asha R");
        // The spaces around the location are there to check trimming: the server is expected to
        // store "Vizag".
        profile.locations.setText(" Vizag ");
        profile.pdob.performClick();
        DatePickerDialog picker = (DatePickerDialog) latestDialog();
        // updateDate counts months from zero, so 2 is March: 5 March 2001 shows as "05-03-2001".
        picker.updateDate(2001, 2, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the date-set callback the button click posted, before the field is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("05-03-2001", profile.pdob.getText().toString());
        profile.findViewById(R.id.save).performClick();
        // The server keeps the values trimmed; the screen fetches them again and shows them.
        waitFor(() -> profile.locations.getText().toString().equals("Vizag"));
        assertEquals("Asha R", user().get("name").getAsString());
        assertEquals("05-03-2001", user().get("dob").getAsString());
        assertEquals("Vizag", user().get("location").getAsString());
        // Utils.db holds the profile kept on the device, and that copy is refreshed after the save
        // as well.
        assertEquals("Vizag", Utils.db.getUserProfile().location);
    }

    @Test
    public void changeThePicture() {
        EditProfileActivity profile = openProfile();
        pickPicture(profile);
        // Right after the pick, the avatar shows the picked bitmap itself, 40 pixels wide as made
        // in pickPicture.
        assertEquals(40, ((BitmapDrawable) ((ImageView) profile.findViewById(R.id.profile_imageView)).getDrawable()).getBitmap().getWidth());
        assertNotNull(((ImageView) profile.findViewById(R.id.profile_images)).getDrawable());
        // The profile, opened again, loads the picture from the stand-in.
        EditProfileActivity again = launch(EditProfileActivity.class);
        ImageView avatar = again.findViewById(R.id.profile_imageView);
        // Until then it shows the placeholder, itself a bitmap.
        waitWithClock(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 40);
        // The placeholder is a bitmap too, so the width alone does not tell them apart. A height
        // of 30 confirms that the uploaded image arrived.
        assertEquals(30, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getHeight());
    }

    @Test
    public void addAnEmailVerifiedByOtp() {
        EditProfileActivity profile = openProfile();
        change(profile, R.id.add_email_button, R.id.email_edit, "asha.rao@mail.example");
        // The new email is stored unverified ("0") until the OTP is entered.
        assertEquals("0", user().get("emailVerified").getAsString());
        // lastOtpCode("email") is the code the server issued for this change, so entering it
        // verifies the email.
        enterOtp(StubServer.get().store.lastOtpCode("email"));
        // After a successful email verification the screen closes itself, so the test reopens it
        // to see the new address.
        waitFor(profile::isFinishing);
        assertEquals("1", user().get("emailVerified").getAsString());
        EditProfileActivity again = launch(EditProfileActivity.class);
        waitFor(() -> again.pEmail.getText().toString().equals("asha.rao@mail.example"));
        assertNull(error(again, R.id.input_layout_email));
    }

    @Test
    public void addAMobileVerifiedByOtp() {
        // Emptying the mobile before the screen opens makes it flag the number as missing.
        user().addProperty("mobile", "");
        EditProfileActivity profile = openProfile();
        assertEquals("Please add mobile number", error(profile, R.id.input_layout_mobile_no).toString());
        change(profile, R.id.add_mobile_button, R.id.mob_edit, "9123456780");
        enterOtp(StubServer.get().store.lastOtpCode("mobile"));
        // Unlike the email flow, the screen stays open and refreshes the mobile field in place.
        waitFor(() -> profile.pMobile.getText().toString().equals("9123456780"));
        assertEquals("1", user().get("mobileVerified").getAsString());
        assertNull(error(profile, R.id.input_layout_mobile_no));
        // After a successful verification, no dialog text is expected.
        assertEquals("", dialogText());
    }

    @Test
    public void logOut() {
        EditProfileActivity profile = openProfile();
        // clickMenuItem runs the options menu's logout item.
        shadowOf(profile).clickMenuItem(R.id.logout);
        Intent next = started(profile);
        assertEquals(GusetActivity.class.getName(), next.getComponent().getClassName());
        // Logging out clears the stored access token to an empty string and removes the cached
        // profile.
        assertEquals("", Utils.db.getOAuth().accessToken);
        assertNull(Utils.db.getUserProfile());
        // A fresh splash screen also routes to the guest home, so the sign-out outlasts the
        // profile screen.
        SplashTestActivity splash = launch(SplashTestActivity.class);
        waitFor(() -> started(splash) != null);
        assertEquals(GusetActivity.class.getName(), started(splash).getComponent().getClassName());
    }

    @Test
    public void unverifiedOrMissingEmailAndMobileAreFlagged() {
        user().addProperty("emailVerified", "0");
        user().addProperty("mobileVerified", "0");
        EditProfileActivity profile = openProfile();
        assertEquals("Please verify email id", error(profile, R.id.input_layout_email).toString());
        assertEquals("Please verify mobile number", error(profile, R.id.input_layout_mobile_no).toString());
        // A tap on the unverified email sends it a new OTP.
        profile.pEmail.performClick();
        waitFor(() -> dialogText().contains("sent to your Email"));
        assertNotNull(StubServer.get().store.lastOtpCode("email"));

        // The email is emptied while emailVerified is still "0". The check at the end shows that a
        // missing email takes precedence: the layout asks to add one rather than to verify it.
        user().addProperty("email", "");
        EditProfileActivity again = launch(EditProfileActivity.class);
        // The email is empty now, so loading is detected through the name field.
        waitFor(() -> again.pname.getText().length() > 0);
        assertEquals("Please add email id", error(again, R.id.input_layout_email).toString());
    }

    @Test
    public void savingKeepsThePicture() {
        EditProfileActivity profile = openProfile();
        pickPicture(profile);
        String picture = user().get("picture").getAsString();
        // The trailing space is trimmed, so the wait for "Asha R" passes only after the save and
        // the reload.
        profile.pname.setText("Asha R ");
        profile.findViewById(R.id.save).performClick();
        waitFor(() -> profile.pname.getText().toString().equals("Asha R"));
        // Saving the other fields leaves the uploaded picture address as it was.
        assertEquals(picture, user().get("picture").getAsString());
    }

    @Test
    public void aWrongOtpShowsAnError() {
        EditProfileActivity profile = openProfile();
        // change returns with the OTP dialog showing, and otp keeps a reference to it for the
        // final check.
        change(profile, R.id.add_mobile_button, R.id.mob_edit, "9123456780");
        Dialog otp = latestDialog();
        String code = StubServer.get().store.lastOtpCode("mobile");
        // Picks a code that never equals the issued one ("111111" if the server issued "000000",
        // else "000000"), so this test cannot pass by chance.
        enterOtp(code.equals("000000") ? "111111" : "000000");
        waitFor(() -> dialogText().contains("Invalid OTP"));
        assertEquals("0", user().get("mobileVerified").getAsString());
        // A verify reply with no body is no verification either: the OTP dialog stays.
        profile.parseJsonResponse("", "https://traffic-app.example/api/users/userId/mobileverify");
        assertTrue(otp.isShowing());
    }
}
