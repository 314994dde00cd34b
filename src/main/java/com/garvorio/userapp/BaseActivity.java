package com.garvorio.userapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.telephony.TelephonyManager;

import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.network.HttpDeleteData;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.network.HttpPutData;
import com.garvorio.userapp.network.IPostResponse;
import com.garvorio.userapp.utils.AlertDialogSingleButton;
import com.garvorio.userapp.utils.AlertDialogUpdate;
import com.garvorio.userapp.utils.Utils;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Base of every screen. onCreate opens the shared database, reads the stored login into
 * authentication and the push token into tokenFire; the subclass sets its own content view.
 * Also holds the request tasks, the message dialogs and small helpers the screens share.
 */
public abstract class BaseActivity extends AppCompatActivity implements IPostResponse {

    protected Intent nextIntent;
    protected Authentication authentication;
    protected HttpGetData getRequest;
    protected HttpPostData postRequest;
    protected HttpPutData putRequest;
    protected HttpDeleteData deleteRequest;
    protected String tokenFire;
    protected ArrayList<String> permissions = new ArrayList<String>();
    protected ArrayList<String> permissionsToRequest = new ArrayList<String>();
    protected MarshMallowPermission marshMallowPermission;

    private ProgressDialog progress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SplashTestActivity.initializeDBs(getApplicationContext());
        authentication = Utils.db.getOAuth();
        tokenFire = FirebaseInstanceId.getInstance().getToken();
        marshMallowPermission = new MarshMallowPermission(this);
    }

    /**
     * True when a network connection is up.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        return netInfo != null && netInfo.isConnected();
    }

    /**
     * Now as "yyyy-MM-dd HH:mm:ss", the format DBHelper stores the token expiry in, so the two
     * compare as strings.
     */
    public static String getCurrentTimeData() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * An Indian registration number without spaces, upper case: state code (two letters),
     * district number (one or two digits), series (up to three letters), number (four digits),
     * e.g. KA01AB1234.
     */
    public static boolean isValidRC(String rc) {
        return rc.matches("^[A-Z]{2}[0-9]{1,2}[A-Z]{0,3}[0-9]{4}$");
    }

    /**
     * One-button message dialog. Safe to call from a worker thread.
     */
    public void showAlert(final String message) {
        showAlert(message, false);
    }

    /**
     * One-button message dialog; with finishOnOk the screen closes when OK is pressed.
     */
    public void showAlert(final String message, final boolean finishOnOk) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialogSingleButton status = new AlertDialogSingleButton(BaseActivity.this);
                status.setParamenters("", message, null, finishOnOk);
                status.show();
            }
        });
    }

    /**
     * Update prompt: UPDATE opens the store listing, CALL the dialer.
     */
    public void showAlertUpdate(String message, Activity activity) {
        AlertDialogUpdate update = new AlertDialogUpdate(activity);
        update.setParamenters("Update", message, null, null, false);
        update.setFirstButtonName("UPDATE");
        update.setSecondButtonName("CALL");
        update.show();
    }

    /**
     * Turns an error reply ({"code","message","errors":{...}}) into display text: the field errors,
     * one a line, or else the message. Fields the reply leaves out may come back as "null", which
     * callers strip.
     */
    public String errorMang(String response) {
        try {
            ErrorResponse error = new Gson().fromJson(response, ErrorResponse.class);
            String text = "";
            if (error.errors != null) {
                ErrorResponse.Error e = error.errors;
                String[] values = {e.error, e.message, e.userName, e.username, e.email, e.mobile,
                        e.password, e.newPassword, e.retype, e.userType, e.name, e.location,
                        e.licenceNumber, e.Description, e.chassisNumber};
                for (String value : values) {
                    if (value != null && !value.isEmpty()) {
                        text = text.isEmpty() ? value : text + "\n" + value;
                    }
                }
            }
            if (text.isEmpty()) {
                text = "" + error.message;
            }
            return text;
        } catch (Exception e) {
            return "" + response;
        }
    }

    /**
     * null and "null" become "", anything else is returned as it is.
     */
    public static String NullChecker(String s) {
        String ret = s;
        if (ret == null)
            ret = "";
        if (ret.equals("null"))
            ret = "";
        return ret;
    }

    /**
     * The device id, or "" when it may not be read.
     */
    @SuppressWarnings("deprecation")
    public String getIMEI() {
        try {
            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String imei = telephonyManager.getDeviceId();
            return imei == null ? "" : imei;
        } catch (SecurityException e) {
            return "";
        }
    }

    @SuppressWarnings("deprecation")
    public void showProgress() {
        if (progress == null) {
            progress = new ProgressDialog(this);
        }
        progress.show();
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progress.setContentView(R.layout.progress);
        progress.setCancelable(false);
    }

    public void dissProgress() {
        if (progress != null && progress.isShowing()) {
            progress.dismiss();
        }
    }

    /**
     * The permissions of the list that are not granted yet.
     */
    public ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();
        for (String perm : wanted) {
            if (ContextCompat.checkSelfPermission(this, perm) != PackageManager.PERMISSION_GRANTED) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * After the stored login has been wiped: reopens the database and starts over as a guest.
     */
    public void singOut() {
        SplashTestActivity.initializeDBs(getApplicationContext());
        nextIntent = new Intent(this, GusetActivity.class);
        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(nextIntent);
        finish();
    }
}
