/*
 * Launches the splash screen against the stub server and checks where its version check sends a
 * signed-out user. An accepted version, or a reply with no version, leads to the guest home. A
 * different version, such as "1.4.0" set on the store, shows an update prompt instead.
 * setAppVersion must run before launch, because the splash makes its check as it starts.
 */
package com.garvorio.userapp;

import android.content.Intent;

import com.garvorio.stubserver.StubServer;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class SplashTest extends AppTest {

    @Test
    public void guestIsRoutedToTheGuestHome() {
        SplashTestActivity splash = launch(SplashTestActivity.class);
        waitFor(() -> started(splash) != null);
        Intent next = started(splash);
        assertEquals(GusetActivity.class.getName(), next.getComponent().getClassName());
        // After routing, the splash screen finishes itself, so it is not left behind the guest
        // home.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void anotherVersionShowsTheUpdatePrompt() {
        StubServer.get().store.setAppVersion("1.4.0");
        SplashTestActivity splash = launch(SplashTestActivity.class);
        waitFor(() -> dialogText().contains("Please update your app"));
        // While the prompt is showing, no activity has been started.
        assertEquals(null, started(splash));
        // CALL opens the dialer, which needs no permission.
        latestDialog().findViewById(R.id.btnCancel).performClick();
        assertEquals("tel:910000000000", started(splash).getDataString());
    }

    @Test
    public void aReplyWithoutAVersionStillRoutes() {
        StubServer.get().store.setAppVersion("");
        SplashTestActivity splash = launch(SplashTestActivity.class);
        waitFor(() -> started(splash) != null);
        assertEquals(GusetActivity.class.getName(), started(splash).getComponent().getClassName());
    }
}
