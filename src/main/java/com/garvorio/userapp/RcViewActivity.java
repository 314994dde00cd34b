/*
 * Shows one vehicle registration (RC) record and its insurance details. onCreate takes the record
 * id from the "rcId" extra and requests the record. parseJsonResponse fills the RC fields from the
 * first record of an array reply, decodes the owner and authority signatures, stores the
 * registration and chassis numbers, and then requests insurance. The insurance reply fills its
 * fields only when its code is 200. rcNumber and rCChassis carry state between the two steps: the
 * insurance request goes out only once rcNumber is non-empty.
 */
package com.garvorio.userapp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.Insurance;
import com.garvorio.userapp.mvc.RcNumber;
import com.garvorio.userapp.network.HttpGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class RcViewActivity extends BaseViewActivity {

    /**
     * Record id from the launching intent, substituted for mWalletId in the RC URL.
     */
    private String id="";

    /**
     * Records from the last RC reply; only the first one is shown.
     */
    private ArrayList<RcNumber> rcNumberArrayList =new ArrayList<>();

    /**
     * Both are set upper-cased from the first record and cleared by an object reply. doRequest
     * sends the insurance request only when rcNumber is non-empty.
     */
    private String rcNumber="";
    private String rCChassis="";

    /**
     * Turns a plain base64 string into a Bitmap and returns null if decoding throws.
     */
    private Bitmap decodStrImage(String base64Img) {
        try {
            byte[] decodedString = Base64.decode(base64Img, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        }catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public void doRequest(String action) {
        if (!isOnline(RcViewActivity.this)) {
            showAlert(getString(R.string.network_error));
            return;
        }

        if (action.equalsIgnoreCase("https://app.example/api/users/userId/mwallet/mWalletId/rc")) {
            String rcUrl = "https://app.example/api/users/userId/mwallet/mWalletId/rc";
            // Both placeholders are replaced: "userId" with the signed-in user's id and
            // "mWalletId" with the record id.
            String replace = rcUrl.replace("userId", authentication.userId).replace("mWalletId",id);
            getRequest = new HttpGetData("Plz wait...",
                    replace,
                    action,
                    authentication.accessToken,
                    RcViewActivity.this);
            getRequest.execute();
        }else if (action.equalsIgnoreCase("https://app.example/api/officers/officerId/regNo/rcNumber/chisNo/engNo/insurance")) {
            // Without a registration number no insurance request is sent at all.
            if (!rcNumber.equalsIgnoreCase("")) {
                String insuranceUrl = "https://app.example/api/officers/officerId/regNo/rcNumber/chisNo/engNo/insurance";
                // rcNumber and rCChassis are stored upper-cased, so their values cannot contain
                // the lower-case placeholder names replaced after them. An empty chassis is sent
                // as "0", and the engine number is always "0", giving a path ending in
                // /0/0/insurance in that case.
                String replace = insuranceUrl
                        .replace("rcNumber", rcNumber)
                        .replace("officerId", authentication.userId)
                        .replace("chisNo", rCChassis.equalsIgnoreCase("") ? "0" : rCChassis)
                        .replace("engNo", "0");

                getRequest = new HttpGetData("Plz wait...",
                        replace,
                        action,
                        authentication.accessToken,
                        RcViewActivity.this);
                getRequest.execute();
            }
        }
    }

    @Override
    public String getValues() {
        // These GET requests send no body.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read before the first request, because the RC URL needs it.
        id=getIntent().getStringExtra("rcId");
        Log.i("AppLog","++++++ID++++++"+id);
        // The layout is added before the request so the views exist when the reply is parsed.
        setContentViewNew(R.layout.temp_rc);
        doRequest("https://app.example/api/users/userId/mwallet/mWalletId/rc");
    }

    @Override
    public void parseJsonResponse(String response, String action) {
        // Stays null unless the RC reply is a JSON array, the only form that carries records.
        JSONArray jsonArray=null;
        if (action.equalsIgnoreCase("https://app.example/api/users/userId/mwallet/mWalletId/rc")) {
            Log.i("AppLog","+++++++"+response);
            if (response != null) {
                try {
                    // nextValue shows the top-level type: an object is handled as an error reply
                    // and an array as records. Malformed text throws, and the exception is only
                    // printed.
                    Object json = new JSONTokener(response).nextValue();
                    if (json instanceof JSONObject){
                        ErrorResponse errorResponse = new Gson().fromJson(response, ErrorResponse.class);
                        if (errorResponse.code != 0) {
                            showAlert(errorMang(response).replace("null", ""));
                        }
                        // An error reply clears both numbers so no insurance request uses values
                        // from an earlier record.
                        rcNumber="";
                        rCChassis="";

                    }else if (json instanceof JSONArray) {
                        jsonArray = new JSONArray(response);
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }

                if (jsonArray!=null) {
                    if (jsonArray.length() > 0) {
                        Type type = new TypeToken<ArrayList<RcNumber>>() {
                        }.getType();
                        rcNumberArrayList = new Gson().fromJson(jsonArray.toString(), type);
                        if (!rcNumberArrayList.isEmpty()) {
                            // Only the first record is used. Its registration and chassis numbers
                            // are kept for the insurance URL.
                            rcNumber = rcNumberArrayList.get(0).registrationNo.toUpperCase();
                            rCChassis = rcNumberArrayList.get(0).chassisNo.toUpperCase();
                            ((TextView) findViewById(R.id.rc_no)).setText(rcNumberArrayList.get(0).registrationNo.toUpperCase());
                            ((TextView) findViewById(R.id.owner_name)).setText(rcNumberArrayList.get(0).ownerName);
                            ((TextView) findViewById(R.id.father_name)).setText(rcNumberArrayList.get(0).pgName);
                            ((TextView) findViewById(R.id.address)).setText(rcNumberArrayList.get(0).address);
                            ((TextView) findViewById(R.id.maker_class)).setText(rcNumberArrayList.get(0).makerName);
                            ((TextView) findViewById(R.id.veh_class)).setText(rcNumberArrayList.get(0).vehicleClass);
                            ((TextView) findViewById(R.id.mfg_date)).setText(rcNumberArrayList.get(0).firstIssueDate);
                            ((TextView) findViewById(R.id.fule)).setText(rcNumberArrayList.get(0).fuel);
                            ((TextView) findViewById(R.id.chassis_no)).setText(rcNumberArrayList.get(0).chassisNo);
                            ((TextView) findViewById(R.id.engine_number)).setText(rcNumberArrayList.get(0).engineNo);
                            ((TextView) findViewById(R.id.cc)).setText("");
                            ((TextView) findViewById(R.id.wheel)).setText("");
                            ((TextView) findViewById(R.id.seat_cap)).setText(rcNumberArrayList.get(0).seatCapacity);
                            ((TextView) findViewById(R.id.weight)).setText("");
                            ((TextView) findViewById(R.id.color)).setText(rcNumberArrayList.get(0).color);
                            ((TextView) findViewById(R.id.dor)).setText(rcNumberArrayList.get(0).dateOfRegistration);
                            ((TextView) findViewById(R.id.vaildto)).setText(rcNumberArrayList.get(0).validUpto);
                            ((TextView) findViewById(R.id.rta)).setText(rcNumberArrayList.get(0).registrationAuthority);

                            ((TextView) findViewById(R.id.ins_id)).setText(rcNumberArrayList.get(0).registrationNo);
                            ((TextView) findViewById(R.id.ins_owner)).setText(rcNumberArrayList.get(0).ownerName);
                            ((TextView) findViewById(R.id.ins_address)).setText(rcNumberArrayList.get(0).address);

                            // Signatures arrive as "prefix,base64", for example
                            // "data:image/png;base64,AAAA", and the piece after the first comma is
                            // decoded. An empty string leaves the image unset.
                            if (!rcNumberArrayList.get(0).ownerSign.equalsIgnoreCase("")) {
                                byte[] decodedString = Base64.decode(rcNumberArrayList.get(0).ownerSign.split(",")[1], Base64.DEFAULT);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
                                        decodedString.length);
                                ((ImageView) findViewById(R.id.rc_sign)).setImageBitmap(decodedByte);
                            }
                            if (!rcNumberArrayList.get(0).rtaSign.equalsIgnoreCase("")) {
                                byte[] decodedString = Base64.decode(rcNumberArrayList.get(0).rtaSign.split(",")[1], Base64.DEFAULT);
                                Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0,
                                        decodedString.length);
                                ((ImageView) findViewById(R.id.rc_rta_sign)).setImageBitmap(decodedByte);
                            }

                            // Insurance is fetched only after the RC fields and numbers are set,
                            // since its URL needs them.
                            doRequest("https://app.example/api/officers/officerId/regNo/rcNumber/chisNo/engNo/insurance");
                        }

                    }
                }
            }
        } else if (action.equalsIgnoreCase("https://app.example/api/officers/officerId/regNo/rcNumber/chisNo/engNo/insurance")) {
            // A reply that is not an object, or any exception, leaves the insurance fields
            // unchanged; only code 200 fills them.
            try {
                JSONTokener jsonTokener = new JSONTokener(response);
                Object json = jsonTokener.nextValue();
                if (json instanceof JSONObject) {
                    Insurance insurance = new Gson().fromJson(response, Insurance.class);
                    if (insurance.code==200) {
                        ((TextView) findViewById(R.id.ins_chass)).setText(insurance.incChassisNo);
                        ((TextView) findViewById(R.id.ins_eng)).setText(insurance.incEngineNo);
                        ((TextView) findViewById(R.id.ins_start_date)).setText(insurance.policyStartDate);
                        ((TextView) findViewById(R.id.ins_end_date)).setText(insurance.policyEndDate);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Inflates into the base container, drops the toolbar logo and title in favor of the "RC"
     * title view, and swaps the drawer toggle for a back arrow.
     */
    @Override
    public void setContentViewNew(int layoutResID) {
        View inflate = LayoutInflater.from(this).inflate(layoutResID, null);
        linear_base.addView(inflate);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("RC");
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Bottom navigation item 0 is made non-checkable so it does not show as selected on this
        // screen.
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);

    }
}
