/*
 * Sets up the shared harness that the test classes extend. The stub server starts once per test
 * class, and before each test its data is reset and Utils.db is cleared. Helpers then sign in,
 * launch activities under Robolectric and poll the main looper until background requests land.
 * Others read back the text that screens and dialogs show. The Geocoder shadow answers every
 * reverse lookup with the same two-line address. A test that needs stored tokens must call signIn
 * before launching its activity.
 */
package com.garvorio.userapp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvorio.stubserver.StubServer;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the app's tests: the stand-in server in-process, and the steps a person's run takes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    /** The user seeded in stubs/server/data.json. */
    static final String USER_ID = "1001";

    /**
     * The two address lines that DeviceGeocoder returns, joined by a comma and closed with a
     * period.
     */
    static final String PLACE = "Road No. 12, Banjara Hills,Hyderabad.";

    /** The device's geocoder: the address of the place the run's location points at. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Replaces Geocoder.getFromLocation; the coordinates and maxResults are ignored, so every
         * lookup yields the same single address.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.getDefault());
            address.setAddressLine(0, "Road No. 12, Banjara Hills");
            address.setAddressLine(1, "Hyderabad");
            return Collections.singletonList(address);
        }
    }

    /**
     * Runs once before any test of the class, so every test talks to the same in-process server.
     */
    @BeforeClass
    public static void startServer() {
        StubServer.start();
    }

    @Before
    public void freshState() {
        // Tests edit the server's seed in place (paid flags, owned RCs, added vehicles), so
        // resetting here keeps one test's edits out of the next.
        StubServer.get().reset();
        // Utils.db is static and outlives a test; clearing it means a test that never signs in
        // starts with no stored tokens or profile.
        Utils.db = null;
    }

    /** The seeded user signed in, as a login leaves it: the server's tokens stored by DBHelper. */
    static void signIn() {
        // Builds Utils.db first, since the next line writes into it.
        SplashTestActivity.initializeDBs(RuntimeEnvironment.getApplication());
        // The server's token JSON is parsed into Authentication and stored through DBHelper,
        // leaving the same state a real login would.
        Utils.db.InsertAndUpdateOAuth(new Gson().fromJson(StubServer.get().store.issueTokens(USER_ID), Authentication.class));
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() drives the activity through create, start and resume to visible before it is
        // returned.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static <T extends Activity> T launch(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }

    /** Runs the main looper, letting requests' background threads finish, until the condition holds. */
    static void waitFor(BooleanSupplier condition) {
        // Gives the condition 15 seconds; each pass idles the looper, checks, then sleeps 20 ms so
        // request threads can post their results.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            // Runs the main-thread tasks queued so far, including callbacks that background
            // threads have posted.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait quietly without failing; the caller's next assertion
                // decides.
                return;
            }
        }
        fail("timed out waiting");
    }

    static Intent started(Activity activity) {
        // Peeks without consuming, so a later getNextStartedActivity still sees the same intent.
        return shadowOf(activity).peekNextStartedActivity();
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The text of the dialog on top, or "" when none shows. */
    static String dialogText() {
        Dialog dialog = latestDialog();
        // A latest dialog that has been dismissed counts as none, which gives "".
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView()) : "";
    }

    /** The visible text of a view tree, one line per TextView. */
    static String text(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence t = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint; an empty field shows its hint in brackets, so an empty EditText
            // hinted "Email" adds "[Email]".
            if (t != null && t.length() > 0) {
                out.append(t).append('\n');
            } else if (hint != null && hint.length() > 0) {
                out.append('[').append(hint).append("]\n");
            }
        }
        // Children are visited depth-first in child order, so lines come out in layout order.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
