/*
 * Gives the app-chrome screens a shared onCreate: it inflates activity_base, ties the toolbar to
 * the drawer through an ActionBarDrawerToggle, and routes every bottom-bar and drawer pick through
 * openScreen. A subclass's setContentViewNew must run after super.onCreate, because the views it
 * fills (linear_base, toolbar_title, toggle, bottomNavigationView) are only looked up here.
 * openScreen skips the screen already showing. For entries marked as needing a login, it shows the
 * login prompt instead; a user counts as signed out when authentication.accessToken is empty.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garvorio.userapp.utils.AlertDialogTwoButtons;

/**
 * Base of the screens with the app chrome: a toolbar with a centred title and a logo, the content
 * area linear_base the subclass fills in setContentViewNew, the bottom bar and the side drawer.
 * The bottom bar and the drawer start the app's main screens.
 */
public abstract class BaseViewActivity extends BaseActivity {

    protected Toolbar toolbar;
    protected ActionBarDrawerToggle toggle;
    protected DrawerLayout drawer;
    protected LayoutInflater layoutInflater;
    protected LinearLayout linear_base;
    protected ImageView imageView;
    protected TextView toolbar_title;
    protected NavigationView navigationView;
    protected BottomNavigationView bottomNavigationView;
    /**
     * The stored access token; "" for a guest.
     */
    protected String userAuthCode;

    /**
     * Inflates the screen's own layout into linear_base and adjusts the chrome.
     */
    public abstract void setContentViewNew(int layoutResID);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity.onCreate loads authentication, which the next lines and both listeners
        // read, so it has to run first.
        super.onCreate(savedInstanceState);
        // activity_base holds every view looked up below; a subclass layout is later added inside
        // linear_base instead of replacing this one.
        setContentView(R.layout.activity_base);
        layoutInflater = getLayoutInflater();
        // Copied once at creation; the listeners below read authentication.accessToken directly
        // instead of this field.
        userAuthCode = authentication.accessToken;

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        imageView = (ImageView) findViewById(R.id.imageView);
        linear_base = (LinearLayout) findViewById(R.id.linear_base);
        drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);

        // getSupportActionBar on the next line returns the bar built from this toolbar.
        setSupportActionBar(toolbar);
        // The screen's title goes in toolbar_title.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Ties the toolbar's navigation icon to the drawer; ScanCodeActivity later turns the
        // drawer indicator off and uses this same toggle for a back arrow.
        toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        // Draws the toolbar icon in step with the drawer's current open or closed state.
        toggle.syncState();

        // Home sends a guest (empty accessToken) to GusetActivity and a signed-in user to
        // ChallansHomeActivity; the other three entries open with no login check.
        bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_home:
                        if (authentication.accessToken.equals("")) {
                            openScreen(GusetActivity.class, false);
                        } else {
                            openScreen(ChallansHomeActivity.class, false);
                        }
                        break;
                    case R.id.nav_vehicle_info:
                        openScreen(VehicleInfoActivity.class, false);
                        break;
                    case R.id.nav_towing:
                        openScreen(MapTowingActivity.class, false);
                        break;
                    case R.id.nav_parking:
                        openScreen(MapPublicParkingActivity.class, false);
                        break;
                }
                // The current screen keeps its own mark.
                return false;
            }
        });

        // Profile, vehicles, support, eagle eye and notifications need a login; guidelines and
        // contact us open for anyone.
        navigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.nav_profile:
                        openScreen(EditProfileActivity.class, true);
                        break;
                    case R.id.nav_my_vehicles:
                        openScreen(MyVehiclesActivity.class, true);
                        break;
                    case R.id.nav_support:
                        openScreen(RegisteredComplaintActivity.class, true);
                        break;
                    case R.id.nav_eagle_eye:
                        openScreen(ChallanListActivity.class, true);
                        break;
                    case R.id.nav_guidelines:
                        openScreen(UserGuidelinesActivity.class, false);
                        break;
                    case R.id.nav_notifications:
                        openScreen(NotificationsActivity.class, true);
                        break;
                    case R.id.nav_contact_us:
                        openScreen(ContactUsActivity.class, false);
                        break;
                }
                // The drawer closes on every pick, including one that openScreen ignores or turns
                // into the login prompt.
                drawer.closeDrawer(GravityCompat.START);
                // Returning false leaves the tapped item unchecked in the drawer.
                return false;
            }
        });
    }

    /**
     * Starts the screen unless it is this one. A guest who picks a screen that needs a login gets
     * the login prompt instead.
     */
    private void openScreen(Class<?> screen, boolean needsLogin) {
        // getClass is the running subclass, so picking the screen already shown does nothing, e.g.
        // tapping vehicle info while on VehicleInfoActivity.
        if (screen == getClass()) {
            return;
        }
        if (needsLogin && authentication.accessToken.equals("")) {
            showLoginPrompt();
            return;
        }
        // The current screen is not finished, so it stays in the back stack under the new one.
        nextIntent = new Intent(this, screen);
        startActivity(nextIntent);
    }

    /**
     * The prompt VehicleInfoActivity shows a signed-out user: LOGIN opens the login screen,
     * CANCEL only closes.
     */
    private void showLoginPrompt() {
        // The LOGIN intent is stored in the shared nextIntent, overwriting whatever openScreen
        // last put there.
        AlertDialogTwoButtons status = new AlertDialogTwoButtons(this);
        nextIntent = new Intent(this, LoginActivity.class);
        status.setParamenters("Message", "Please Login !", nextIntent, null, false);
        status.setFirstButtonName("LOGIN");
        status.setSecondButtonName("CANCEL");
        status.show();
    }
}
