/*
 * Robolectric tests that drive the account screens end to end against StubServer and then inspect
 * its Store tables and the locally stored login. Helpers start at the guest home, type into
 * fields, click buttons and poll with waitFor until a dialog with given text shows or a given
 * screen is started. OTP codes come from the store rather than from any message. The static home
 * intent is filled by goneHome. Social identities are passed in as system properties and cleared
 * after every test.
 */
package com.garvorio.userapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.garvorio.stubserver.StubServer;
import com.garvorio.stubserver.Store;
import com.garvorio.userapp.database.DBFeilds;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * System property keys that social tests set to give the stub sign-in an identity; all of them
     * are cleared after each test so no identity carries into the next test.
     */
    private static final String[] SOCIAL = {"stub.facebook.id", "stub.facebook.name", "stub.facebook.email",
            "stub.google.id", "stub.google.name", "stub.google.email", "stub.google.photo"};

    @After
    public void clearIdentities() {
        for (String key : SOCIAL) {
            System.clearProperty(key);
        }
    }

    private static Store store() {
        return StubServer.get().store;
    }

    /**
     * Throws ClassCastException if the id is not an EditText.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** The next screen the app started, past other intents (permission requests); null if none. */
    private static Intent nextScreen(Activity a) {
        // getNextStartedActivity removes each intent it returns, so every call moves further
        // through the started intents. Intents with no component, such as permission requests, are
        // skipped until an explicit screen or null turns up.
        Intent next;
        do {
            next = shadowOf(a).getNextStartedActivity();
        } while (next != null && next.getComponent() == null);
        return next;
    }

    /**
     * Filled by goneHome so that a test can still inspect the home intent, for example its flags,
     * after waitFor returns.
     */
    private static Intent home;

    /**
     * Polled inside waitFor. Each call consumes one screen intent, so a non-home screen started
     * first is skipped and the next poll looks past it.
     */
    private static boolean goneHome(Activity a) {
        home = nextScreen(a);
        return home != null && home.getComponent().getClassName().equals(ChallansHomeActivity.class.getName());
    }

    /** The screen the guest home's button (Login or the Sign up link) opens. */
    private static <T extends Activity> T fromGuestHome(int button, Class<T> type) {
        // Launches the real target with the intent the guest screen built, so any extras it set
        // reach the screen under test.
        GusetActivity guest = launch(GusetActivity.class);
        click(guest, button);
        Intent next = nextScreen(guest);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return launch(type, next);
    }

    /**
     * Only submits the form and does not wait, so each caller chooses what to wait for: the home
     * screen or an error dialog.
     */
    private static LoginActivity logIn(String user, String password) {
        LoginActivity login = fromGuestHome(R.id.Login, LoginActivity.class);
        type(login, R.id.email_edit, user);
        type(login, R.id.password, password);
        click(login, R.id.Login);
        return login;
    }

    /** A showing dialog whose text has the words, or null. */
    private static Dialog showing(String words) {
        // getShownDialogs also lists dialogs that were later dismissed, so only ones still showing
        // count.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && text(dialog.getWindow().getDecorView()).contains(words)) {
                return dialog;
            }
        }
        return null;
    }

    private static void waitForDialog(String words) {
        waitFor(() -> showing(words) != null);
    }

    /** Closes the message dialog that has the words with its OK. */
    private static void ok(String words) {
        // Throws NullPointerException if no such dialog is showing, so callers wait for it first.
        showing(words).findViewById(R.id.button_ok).performClick();
    }

    /** Waits for the OTP dialog and types the code the log shows for the purpose. */
    private static Dialog otpDialog(String purpose) {
        // The OTP dialog is recognised by its Submit text. The code typed is the newest one the
        // store issued for that purpose.
        waitForDialog("Submit");
        Dialog otp = showing("Submit");
        typeOtp(otp, store().lastOtpCode(purpose));
        return otp;
    }

    private static void typeOtp(Dialog otp, String code) {
        // One digit per box, so the code must have at least six characters.
        int[] boxes = {R.id.edit_1, R.id.edit_2, R.id.edit_3, R.id.edit_4, R.id.edit_5, R.id.edit_6};
        for (int i = 0; i < 6; i++) {
            ((EditText) otp.findViewById(boxes[i])).setText(code.substring(i, i + 1));
        }
    }

    /**
     * Changes only the last digit so the result always differs from the real code: 123456 gives
     * 123450, and 123450 gives 123451.
     */
    private static String wrong(String code) {
        return code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
    }

    /**
     * Linear scan of the users table; returns null when no row has that email, which tests use to
     * show that no account was created.
     */
    private static JsonObject userByEmail(String email) {
        for (JsonObject user : store().table("users").values()) {
            if (email.equals(user.get("email").getAsString())) {
                return user;
            }
        }
        return null;
    }

    @Test
    public void logInStoresTokensAndGoesHome() {
        LoginActivity login = logIn("asha@mail.example", "Asha@1234");
        waitFor(() -> goneHome(login));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        Authentication auth = Utils.db.getOAuth();
        assertEquals(USER_ID, auth.userId);
        assertTrue(store().table("tokens").containsKey(auth.accessToken));
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() {
        // A mobile number is accepted as the username. The server's refusal appears in a dialog
        // whose text starts with Error, and no screen is started.
        LoginActivity login = logIn("9876543210", "Wrong@1234");
        waitForDialog("Invalid username or password");
        assertTrue(text(showing("Invalid username").getWindow().getDecorView()).startsWith("Error"));
        assertNull(nextScreen(login));
    }

    @Test
    public void aRefusedTokenRequestShowsTheErrorAndKeepsTheLogin() {
        LoginActivity login = logIn("asha@mail.example", "Asha@1234");
        waitFor(() -> goneHome(login));
        String token = Utils.db.getOAuth().accessToken;
        // The auth code is spent, so the token endpoint answers with an error body.
        login.doRequest("https://portal.example/api/auth/getToken");
        waitForDialog("Invalid auth code");
        assertNull(nextScreen(login));
        assertEquals(token, Utils.db.getOAuth().accessToken);
    }

    @Test
    public void loginFieldsAreCheckedBeforeAnyRequest() {
        LoginActivity login = logIn("", "Asha@1234");
        assertEquals("plz enter your email", ((EditText) login.findViewById(R.id.email_edit)).getError().toString());
        for (String bad : new String[]{"asha1234", "Asha1234", "Asha@12", "ASHA@1234", "Asha@ 1234"}) {
            type(login, R.id.email_edit, "asha@mail.example");
            type(login, R.id.password, bad);
            click(login, R.id.Login);
            assertEquals(login.getString(R.string.invalid_password),
                    ((EditText) login.findViewById(R.id.password)).getError().toString());
        }
        waitFor(() -> true);
        assertTrue(store().table("authCodes").isEmpty());
        assertNull(nextScreen(login));
    }

    /**
     * Fills and submits the sign-up form without waiting; retype is separate so mismatches can be
     * tested.
     */
    private static SignupActivity signUp(String mobile, String email, String password, String retype) {
        SignupActivity signup = fromGuestHome(R.id.sign, SignupActivity.class);
        type(signup, R.id.mobile, mobile);
        type(signup, R.id.email_edit, email);
        type(signup, R.id.password, password);
        type(signup, R.id.re_password, retype);
        click(signup, R.id.sing_button);
        return signup;
    }

    @Test
    public void signUpWithOtpGoesHome() {
        // OTP submission creates the user with the typed mobile and signs in as that user. The new
        // password then works on the login screen.
        SignupActivity signup = signUp("9123456780", "ravi@mail.example", "Ravi@2024", "Ravi@2024");
        Dialog otp = otpDialog("signup");
        otp.findViewById(R.id.otp_submit).performClick();
        waitFor(() -> goneHome(signup));
        JsonObject user = userByEmail("ravi@mail.example");
        assertEquals(user.get("userId").getAsString(), Utils.db.getOAuth().userId);
        assertEquals("9123456780", user.get("mobile").getAsString());
        assertFalse(otp.isShowing());
        // the new account logs in with its password
        LoginActivity login = logIn("ravi@mail.example", "Ravi@2024");
        waitFor(() -> goneHome(login));
    }

    @Test
    public void wrongOtpIsRefusedAndResendGivesANewOne() {
        SignupActivity signup = signUp("9123456780", "ravi@mail.example", "Ravi@2024", "Ravi@2024");
        Dialog otp = otpDialog("signup");
        String first = store().lastOtpCode("signup");
        typeOtp(otp, wrong(first));
        otp.findViewById(R.id.otp_submit).performClick();
        waitForDialog("Invalid OTP");
        ok("Invalid OTP");
        assertNull(userByEmail("ravi@mail.example"));

        otp.findViewById(R.id.btnCancel).performClick();
        waitFor(() -> !first.equals(store().lastOtpCode("signup")));
        typeOtp(otp, first);
        otp.findViewById(R.id.otp_submit).performClick();
        waitForDialog("Invalid OTP");
        ok("Invalid OTP");

        otpDialog("signup");
        otp.findViewById(R.id.otp_submit).performClick();
        waitFor(() -> goneHome(signup));
    }

    @Test
    public void signUpChecksItsFieldsAndTheServerRefusesATakenEmail() {
        SignupActivity signup = signUp("9123456780", "ravi@mail", "Ravi@2024", "Ravi@2024");
        assertEquals("Invalid Email", ((EditText) signup.findViewById(R.id.email_edit)).getError().toString());
        type(signup, R.id.email_edit, "ravi@mail.example");
        type(signup, R.id.mobile, "phone");
        click(signup, R.id.sing_button);
        assertEquals("Enter valid mobile no", ((EditText) signup.findViewById(R.id.mobile)).getError().toString());
        type(signup, R.id.mobile, "9123456780");
        type(signup, R.id.password, "ravi2024");
        click(signup, R.id.sing_button);
        assertEquals(signup.getString(R.string.invalid_password),
                ((EditText) signup.findViewById(R.id.password)).getError().toString());
        type(signup, R.id.password, "Ravi@2024");
        type(signup, R.id.re_password, "Ravi@2025");
        click(signup, R.id.sing_button);
        assertEquals("password not match", ((EditText) signup.findViewById(R.id.re_password)).getError().toString());
        waitFor(() -> true);
        assertNull(store().lastOtpCode("signup"));

        signUp("9123456780", "asha@mail.example", "Ravi@2024", "Ravi@2024");
        waitForDialog("Email already registered");
        assertNull(store().lastOtpCode("signup"));
    }

    @Test
    public void forgotPasswordSetsANewOne() {
        LoginActivity login = fromGuestHome(R.id.Login, LoginActivity.class);
        click(login, R.id.lable_forgot);
        ForgotPasswordRestActivity forgot = launch(ForgotPasswordRestActivity.class,
                nextScreen(login));
        type(forgot, R.id.email_edit, "asha@mail.example");
        click(forgot, R.id.rest_password);
        Dialog otp = otpDialog("forgot");
        otp.findViewById(R.id.otp_submit).performClick();
        waitFor(() -> forgot.findViewById(R.id.newpas_edit).getVisibility() == View.VISIBLE);
        assertFalse(otp.isShowing());
        assertEquals(View.GONE, forgot.findViewById(R.id.email_edit).getVisibility());
        type(forgot, R.id.newpas_edit, "Asha@5678");
        type(forgot, R.id.repass_edit, "Asha@5678");
        click(forgot, R.id.res_password);
        waitForDialog("Password changed successfully");
        ok("Password changed successfully");
        assertTrue(forgot.isFinishing());

        LoginActivity old = logIn("asha@mail.example", "Asha@1234");
        waitForDialog("Invalid username or password");
        assertNull(nextScreen(old));
        LoginActivity again = logIn("9876543210", "Asha@5678");
        waitFor(() -> goneHome(again));
    }

    @Test
    public void forgotPasswordForAnUnknownUser() {
        ForgotPasswordRestActivity forgot = launch(ForgotPasswordRestActivity.class);
        type(forgot, R.id.email_edit, "nobody@mail.example");
        click(forgot, R.id.rest_password);
        waitForDialog("User not found");
        assertNull(store().lastOtpCode("forgot"));
    }

    /**
     * Reaches the password screen through the profile menu and sends the same value as new and
     * retyped password.
     */
    private static UpdatePasswordActicity changePassword(String old, String password) {
        EditProfileActivity profile = launch(EditProfileActivity.class);
        shadowOf(profile).clickMenuItem(R.id.change_password);
        UpdatePasswordActicity update = launch(UpdatePasswordActicity.class, nextScreen(profile));
        type(update, R.id.current_password, old);
        type(update, R.id.new_password, password);
        type(update, R.id.retype_new_password, password);
        click(update, R.id.update_password);
        return update;
    }

    @Test
    public void changePasswordWhileLoggedIn() {
        signIn();
        changePassword("Asha@0000", "Asha@5678");
        waitForDialog("Old password is incorrect");
        changePassword("Asha@1234", "Asha@5678");
        waitForDialog("Password updated successfully");
        assertTrue(store().table("users").get(USER_ID).get("password").getAsString().startsWith("sha256:"));
        LoginActivity login = logIn("asha@mail.example", "Asha@5678");
        waitFor(() -> goneHome(login));
    }

    /** From the guest home's Login or Sign up, signs in with the screen's Facebook or Google button. */
    private static void socialSignIn(int guestButton, Class<? extends Activity> screen, int button) {
        Activity a = fromGuestHome(guestButton, screen);
        click(a, button);
        ShadowActivity.IntentForResult google = shadowOf(a).getNextStartedActivityForResult();
        if (google != null) {
            shadowOf(a).receiveResult(google.intent, Activity.RESULT_OK, google.intent);
        }
        waitFor(() -> goneHome(a));
    }

    @Test
    public void facebookSignsUpOnceThenSignsIn() {
        System.setProperty("stub.facebook.id", "fb-77");
        System.setProperty("stub.facebook.name", "Meera Das");
        System.setProperty("stub.facebook.email", "meera@mail.example");
        socialSignIn(R.id.sign, SignupActivity.class, R.id.face_book);
        JsonObject user = userByEmail("meera@mail.example");
        assertEquals("Meera Das", user.get("name").getAsString());
        assertEquals(user.get("userId").getAsString(), Utils.db.getOAuth().userId);
        int users = store().table("users").size();
        socialSignIn(R.id.Login, LoginActivity.class, R.id.face_bookl);
        assertEquals(users, store().table("users").size());
        assertEquals(user.get("userId").getAsString(), Utils.db.getOAuth().userId);
    }

    @Test
    public void googleSignsUpOnceThenSignsIn() {
        System.setProperty("stub.google.id", "g-42");
        System.setProperty("stub.google.name", "Kiran Rao");
        System.setProperty("stub.google.email", "kiran@mail.example");
        System.setProperty("stub.google.photo", "https://traffic-app.example/api/img/kiran.png");
        socialSignIn(R.id.Login, LoginActivity.class, R.id.gmail_buttonl);
        JsonObject user = userByEmail("kiran@mail.example");
        assertEquals("g-42", user.get("googleId").getAsString());
        int users = store().table("users").size();
        socialSignIn(R.id.sign, SignupActivity.class, R.id.gmail_button);
        assertEquals(users, store().table("users").size());
        assertEquals(user.get("userId").getAsString(), Utils.db.getOAuth().userId);
    }

    /** The signed-in user's stored login with its expiry in the past (and, if given, another refresh token). */
    private static String expireToken(String refreshToken) {
        signIn();
        Authentication auth = Utils.db.getOAuth();
        auth.expires = System.currentTimeMillis() / 1000 - 60;
        if (refreshToken != null) {
            auth.refreshToken = refreshToken;
        }
        Utils.db.InsertAndUpdateOAuth(auth);
        return auth.accessToken;
    }

    @Test
    public void anExpiredTokenIsRefreshedFirst() {
        String old = expireToken(null);
        // The profile screen reads the token before its GET refreshes it; its save (a PUT) must carry the new one.
        EditProfileActivity profile = launch(EditProfileActivity.class);
        waitFor(() -> profile.pname.getText().length() > 0);
        profile.pname.setText("Asha R");
        profile.findViewById(R.id.save).performClick();
        waitFor(() -> store().table("users").get(USER_ID).get("name").getAsString().equals("Asha R"));
        Authentication auth = Utils.db.getOAuth();
        assertNotEquals(old, auth.accessToken);
        assertTrue(store().table("tokens").containsKey(auth.accessToken));
        assertTrue(auth.expiresTime.compareTo(BaseActivity.getCurrentTimeData()) > 0);
    }

    @Test
    public void aPutWithNoKnownExpiryIsSentWithoutARefresh() {
        expireToken("revoked");
        ContentValues values = new ContentValues();
        values.put(DBFeilds.EXPIRES, "");
        Utils.db.db.update(DBFeilds.TABLE_OAUTH, values, null, null);
        changePassword("Asha@1234", "Asha@5678");
        waitForDialog("Password updated successfully");
    }

    @Test
    public void aRefusedRefreshEndsTheRequest() {
        String old = expireToken("revoked");
        changePassword("Asha@1234", "Asha@5678");
        // The dialog shown most recently after the click, captured now so the wait below watches
        // that dialog and not one shown later.
        Dialog progress = latestDialog();
        waitFor(() -> !progress.isShowing());
        assertEquals("Asha@1234", store().table("users").get(USER_ID).get("password").getAsString());

        LoginActivity login = logIn("asha@mail.example", "Asha@1234");
        waitForDialog("Please relogin!");
        assertTrue(store().table("authCodes").isEmpty());
        assertNull(nextScreen(login));
        assertEquals(old, Utils.db.getOAuth().accessToken);
    }
}
