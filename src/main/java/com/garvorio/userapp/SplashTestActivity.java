/*
 * Decides which screen the app opens after the splash. onCreate starts crash reporting, opens the
 * database shared through Utils.db, and reads the stored OAuth record. It sets loggedIn to 1 for a
 * non-empty access token and 0 otherwise, then calls doRequest with the version URL. With no
 * connection, a Handler routes on after TIME_OUT. With a connection, an HttpGetData GET starts,
 * and parseJsonResponse handles the version reply to route or ask for an update. loggedIn has to
 * be set before doRequest, because every routing path reads it to choose ChallansHomeActivity or
 * GusetActivity.
 */
package com.garvorio.userapp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.garvorio.userapp.database.DBHelper;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.mvc.VersionDetails;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

public class SplashTestActivity extends BaseActivity {

    /**
     * Delay in milliseconds before the offline path routes on, so 3000 gives a three-second
     * splash.
     */
    private static int TIME_OUT = 3000;  //Time to launch the another activity
    Intent routeIntent;
    Authentication storedAuth;
    /**
     * Set to 1 when the stored access token is non-empty, and to 0 for an empty token or any
     * failure while reading it.
     */
    int loggedIn = 0;

    /**
     * Creates the shared helper on first use and opens it unless it is already open. A failure in
     * open is swallowed, so a later read such as getOAuth in onCreate may throw, and that is
     * caught there.
     */
    public static void initializeDBs(Context context) {
        if (Utils.db == null) {
            Utils.db = new DBHelper(context);
        } else {
            if (Utils.db.isOpen()) {
                return;
            }
        }
        try {
            Utils.db.open();
        } catch (Exception exception) {
        }
    }


    @Override
    public void doRequest(String url) {
        // With no connection the version check is skipped, and the splash waits TIME_OUT before
        // routing on the stored login state.
        if (!BaseActivity.isOnline(this)) {

                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        if(loggedIn==1) {
                            routeIntent = new Intent(SplashTestActivity.this, ChallansHomeActivity.class);
                        }else{
                            routeIntent = new Intent(SplashTestActivity.this, GusetActivity.class);
                        }
                        Log.i("DemoUser","SplashActivity+++++++++++++");
                        startActivity(routeIntent);
                        finish();
                    }
                }, TIME_OUT);


        } else {
            // Only the version URL is handled; any other url does nothing while online.
            if (url.equalsIgnoreCase("https://service.example/api/app/version/2")) {
                getRequest = new HttpGetData("", "https://service.example/api/app/version/2", url, SplashTestActivity.this, false);
                getRequest.execute();
            }
        }
    }

    @Override
    public String getValues() {
        return null;
    }

    /**
     * Left empty so Back is ignored, and the splash cannot be left while it waits for the timer or
     * the version reply.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Fabric.with(this, new Crashlytics());
        setContentView(R.layout.splash_two);
        try{
        initializeDBs(this);
        storedAuth = Utils.db.getOAuth();
        // A null stored record or a null token throws here, and the catch below treats that as
        // logged out.
        if (storedAuth.accessToken.equalsIgnoreCase("")) {
            loggedIn = 0;
        } else {
            loggedIn = 1;
        }}catch (Exception e){
            loggedIn = 0;
            Log.i("DemoUser Exception","SplashActivity+++++++++++++");
            e.printStackTrace();
        }
        doRequest("https://service.example/api/app/version/2");

    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void parseJsonResponse(String response, String url) {
        if (url.equalsIgnoreCase("https://service.example/api/app/version/2")) {
            Log.i("DemoUser","+++++++"+response);
            try {
                Gson gson = new Gson();
                VersionDetails versionDetails = gson.fromJson(response, VersionDetails.class);
                // Routing happens when the server version equals "1.3.11". Any other non-empty
                // version shows the update prompt. An empty version or a parse failure routes as
                // offline does, so the user is not left on the splash.
                if (!versionDetails.version.equalsIgnoreCase("")) {
                    if (versionDetails.version.equalsIgnoreCase("1.3.11")) {
                        if(loggedIn==1){
                            routeIntent = new Intent(SplashTestActivity.this,ChallansHomeActivity.class);
                            Log.i("DemoUser","SplashActivity+++++++++++++");
                            startActivity(routeIntent);
                        }else{
                            routeIntent = new Intent(SplashTestActivity.this,GusetActivity.class);
                            Log.i("DemoUser","SplashActivity+++++++++++++");
                            startActivity(routeIntent);
                        }
                        // finish removes the splash, so Back from the next screen does not return
                        // to it.
                        finish();
                    } else {
                        // There is no finish here, so the splash stays open behind the update
                        // prompt.
                        showAlertUpdate("Please update your app", SplashTestActivity.this);
                    }
                } else {
                    startActivity(new Intent(SplashTestActivity.this, loggedIn == 1 ? ChallansHomeActivity.class : GusetActivity.class));
                    finish();
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                startActivity(new Intent(SplashTestActivity.this, loggedIn == 1 ? ChallansHomeActivity.class : GusetActivity.class));
                finish();
            }
        }
    }
}
