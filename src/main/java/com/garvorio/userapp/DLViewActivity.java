/*
 * Loads one stored driving licence for the signed-in user and fills a licence card with its text
 * fields and images. onCreate reads the record id from the "rcId" extra, inflates the layout, then
 * calls doRequest, which fills the user and record ids into the URL template and sends a GET with
 * the access token. parseJsonResponse matches on the same template key. A JSON object is treated
 * as an error and shown in an alert, while a non-empty array is mapped to DlNumber objects and its
 * first element is shown. Embedded pictures are Base64 text after a comma and are decoded to
 * bitmaps.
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

import com.garvorio.userapp.mvc.DlNumber;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.network.HttpGetData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class DLViewActivity extends BaseViewActivity {
    /**
     * Each parsed array response replaces this list, and it starts empty so it is not null before
     * the first reply.
     */
    private ArrayList<DlNumber> dlNumberArrayList = new ArrayList<>();
    private String id = "";
    /**
     * Decodes a bare Base64 string with no prefix into a Bitmap. The parsing code repeats these
     * two steps inline after cutting off the prefix.
     */
    private Bitmap decodStrImage(String imgString) {

        // Decode Base64 String into Byte array
        byte[] array = Base64.decode(imgString, Base64.DEFAULT);

        // Decode Byte array into bitmap and return it.
        return BitmapFactory.decodeByteArray(array, 0, array.length);
    }

    @Override
    public void doRequest(String meathodName) {
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
            return;
        }
        // The template URL is the dispatch key. The literal words userId and mWalletId are
        // placeholders replaced below, so only the copy in url changes while meathodName stays the
        // template that parseJsonResponse compares against.
        if(meathodName.equalsIgnoreCase("https://userportal.example/api/users/userId/mwallet/mWalletId/dl")) {
            String url = "https://userportal.example/api/users/userId/mwallet/mWalletId/dl";
            // For example, with userId "42" and id "7" the URL becomes .../users/42/mwallet/7/dl.
            // replace swaps every occurrence, and the two placeholder words do not overlap.
            url = url.replace("userId", authentication.userId);
            url = url.replace("mWalletId",id);
            String token = authentication.accessToken;

            // The request carries the access token from the shared authentication object, a wait
            // message and this activity.
            getRequest = new HttpGetData("Plz wait...", url, meathodName, token, DLViewActivity.this);

            getRequest.execute();
        }
    }

    @Override
    public String getValues() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The record id comes from the launching intent's "rcId" extra and is read before
        // doRequest puts it into the URL.
        id =  getIntent().getStringExtra("rcId");
        Log.i("DebugLog","++++++ID++++++"+id);
        setContentViewNew(R.layout.temp_dl);

        doRequest("https://userportal.example/api/users/userId/mwallet/mWalletId/dl");

    }

    @Override
    public void parseJsonResponse(String response, String methodName) {
        if (methodName.equalsIgnoreCase("https://userportal.example/api/users/userId/mwallet/mWalletId/dl")) {
            Log.i("DebugLog", "+++++++" + response);

            if (response != null) {
                JSONArray jsonArray = null;
                Object json= null;
                try {
                    // an object body is an error response, an array holds the licence data
                    json = new JSONTokener(response).nextValue();
                    // Gson is used here only to read the error code. A code of 0 shows nothing;
                    // any other code shows the text from errorMang with every "null" substring
                    // removed.
                    if (json instanceof JSONObject) {
                        Gson gson = new Gson();

                        ErrorResponse errorResponse= gson.fromJson(response,ErrorResponse.class);
                        if (errorResponse.code!=0){
                            showAlert(errorMang(response).replace("null",""));
                        }
                    } else if (json instanceof JSONArray){
                        // Re-parsing the raw response gives jsonArray. If tokenizing failed or the
                        // body was an object, jsonArray stays null and no fields are filled.
                        jsonArray = new JSONArray(response);
                    }
                } catch (JSONException e) {
                    // A malformed body is only logged, and the screen keeps what the layout shows
                    // by default.
                    e.printStackTrace();
                }
                if (jsonArray != null && jsonArray.length() > 0) {

                    Gson gson = new Gson();
                    Type listType = new TypeToken<ArrayList<DlNumber>>() {
                    }.getType();
                    // The array is serialized back to text so Gson can map it with the typed list
                    // token into DlNumber objects.
                    dlNumberArrayList = gson.fromJson(jsonArray.toString(), listType);

                    // Only the first licence is displayed. The licence number fills both the dl_no
                    // and ref_no fields, and every text is upper-cased before display.
                    if (!dlNumberArrayList.isEmpty()) {
                        ((TextView) findViewById(R.id.dl_no)).setText(dlNumberArrayList.get(0).licenseNumber.toUpperCase());
                        ((TextView) findViewById(R.id.dl_name)).setText(dlNumberArrayList.get(0).applicantName.toUpperCase());
                        ((TextView) findViewById(R.id.dl_fath)).setText(dlNumberArrayList.get(0).pgName.toUpperCase());
                        ((TextView) findViewById(R.id.addDl)).setText(dlNumberArrayList.get(0).address.toUpperCase());
                        ((TextView) findViewById(R.id.issued_dl)).setText("Issued On: " + dlNumberArrayList.get(0).dlDateOfFirstIssue.toUpperCase());
                        ((TextView) findViewById(R.id.dl_rta)).setText(dlNumberArrayList.get(0).CurrentOfficeDesc.toUpperCase());
                        ((TextView) findViewById(R.id.nonTrans)).setText(dlNumberArrayList.get(0).nonTransportClassofVehicles.toUpperCase());
                        ((TextView) findViewById(R.id.dateOfva)).setText(dlNumberArrayList.get(0).nonTransportValidity.toUpperCase());
                        ((TextView) findViewById(R.id.trans)).setText(dlNumberArrayList.get(0).transportClassofVehicles.toUpperCase());
                        ((TextView) findViewById(R.id.ref_no)).setText(dlNumberArrayList.get(0).licenseNumber.toUpperCase());
                        ((TextView) findViewById(R.id.origi)).setText(dlNumberArrayList.get(0).originalIssueingOfficeCd.toUpperCase());
                        ((TextView) findViewById(R.id.dateOfFir)).setText(dlNumberArrayList.get(0).dlDateOfFirstIssue.toUpperCase());
                        ((TextView) findViewById(R.id.dob)).setText(dlNumberArrayList.get(0).dob.toUpperCase());
                        ((TextView) findViewById(R.id.dateOfFir)).setText(dlNumberArrayList.get(0).dlDateOfFirstIssue.toUpperCase());
                        ((TextView) findViewById(R.id.trans_val)).setText(dlNumberArrayList.get(0).transportValidity.toUpperCase());

                        // images arrive with a prefix before the comma; only the part after it is Base64
                        if (!dlNumberArrayList.get(0).dlApplicantImages.equalsIgnoreCase("")) {
                            // For a value "p,q" the decoded text is "q". The applicant photo
                            // bitmap goes to both dl_image and dl_image1, and decodeByteArray
                            // returns null when the bytes are not an image.
                            String imageStr = dlNumberArrayList.get(0).dlApplicantImages.split(",")[1];
                            byte[] array = Base64.decode(imageStr, Base64.DEFAULT);
                            Bitmap bm = BitmapFactory.decodeByteArray(array, 0, array.length);
                            ((ImageView) findViewById(R.id.dl_image)).setImageBitmap(bm);
                            ((ImageView) findViewById(R.id.dl_image1)).setImageBitmap(bm);
                        }

                        // The applicant signature and the RTA signature follow the same
                        // prefix-strip and decode steps, and each is skipped when its string is
                        // empty.
                        if (!dlNumberArrayList.get(0).dlApplicantSign.equalsIgnoreCase("")) {
                            String imageStr = dlNumberArrayList.get(0).dlApplicantSign.split(",")[1];
                            byte[] array = Base64.decode(imageStr, Base64.DEFAULT);
                            Bitmap bm = BitmapFactory.decodeByteArray(array, 0, array.length);
                            ((ImageView) findViewById(R.id.dl_sign)).setImageBitmap(bm);
                        }

                        if (!dlNumberArrayList.get(0).rtaSign.equalsIgnoreCase("")) {
                            String imageStr = dlNumberArrayList.get(0).rtaSign.split(",")[1];
                            byte[] array = Base64.decode(imageStr, Base64.DEFAULT);
                            Bitmap bm = BitmapFactory.decodeByteArray(array, 0, array.length);
                            ((ImageView) findViewById(R.id.dl_rta_sign)).setImageBitmap(bm);
                        }
                    }
                }

            }

        }
    }

    @Override
    public void setContentViewNew(int id) {
        View v = LayoutInflater.from(this).inflate(id, null);
        linear_base.addView(v);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("Driving Licence");

        // The drawer toggle becomes a back arrow whose click calls onBackPressed. Bottom item 0 is
        // made uncheckable so the first tab does not appear selected.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DLViewActivity.this.onBackPressed();
            }
        });
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
    }
}
