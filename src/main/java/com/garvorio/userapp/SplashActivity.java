/*
 * Launch screen that sends the user to ChallansHomeActivity when the inherited authentication
 * holds a non-empty access token, and to GusetActivity otherwise, then finishes. No network
 * request is made, so the response and body hooks do nothing.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen);
        doRequest("check");
    }

    @Override
    public void doRequest(String request) {
        if (request.equalsIgnoreCase("check")) {
            try {
                // If authentication or its token is null, the exception is caught below and the
                // user goes to the guest screen.
                if (!authentication.accessToken.equalsIgnoreCase("")) {
                    nextIntent = new Intent(this, ChallansHomeActivity.class);
                    Log.i("AppDev", "SplashActivity+++++++++++++");
                    startActivity(nextIntent);
                } else {
                    nextIntent = new Intent(this, GusetActivity.class);
                    Log.i("AppDev", "SplashActivity+++++++++++++");
                    startActivity(nextIntent);
                }
                finish();
            } catch (Exception e) {
                nextIntent = new Intent(this, GusetActivity.class);
                startActivity(nextIntent);
                finish();
            }
        }
    }

    @Override
    public void parseJsonResponse(String json, String requestTag) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause keeps the splash screen off the back stack once the next activity
        // covers it.
        finish();
    }

    @Override
    public String getValues() {
        // Nothing is ever posted from here, so no body is built.
        return null;
    }

}
