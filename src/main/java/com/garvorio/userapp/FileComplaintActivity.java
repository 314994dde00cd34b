/*
 * Complaint-filing screen that gathers a complaint form and posts it to the server as JSON. The
 * complaint-type list fills the spinner, and the user profile prefills email, mobile and licence.
 * Date and time come from picker dialogs, the location from the device position, and an optional
 * photo from an image picker. doRequest sends each call with its URL as the key, and
 * parseJsonResponse branches on those same URL strings to handle the reply. complaintTypeId,
 * pictureBase64 and the form fields hold state between the pickers, the validation chain and
 * getValues, which builds the submitted body.
 */
package com.garvorio.userapp;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TimePicker;

import com.garvorio.userapp.adapter.CustomSpinnerAdapter;
import com.garvorio.userapp.mvc.Complaints;
import com.garvorio.userapp.mvc.UserProfile;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.AlertDialogSingleButton;
import com.garvorio.userapp.utils.LocationTrack;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FileComplaintActivity extends BaseViewActivity implements View.OnClickListener {

    private EditText date, time, email, mobile, licence, rc;
    private EditText location, desc;
    private AlertDialogSingleButton status;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;
    private TimePickerDialog timePickerDialog;
    private int mHour, mMinute;
    private Button button;
    /**
     * Empty until the user picks a spinner item; getValues sends whatever value it holds at submit
     * time.
     */
    private String complaintTypeId = "";
    private CustomSpinnerAdapter adapter;
    /**
     * Parsed complaint types backing the spinner; a spinner position indexes straight into this
     * list.
     */
    private ArrayList<Complaints> arrayList;
    private Spinner spinner;
    private Resources res;
    private ScrollView scrollView;
    private ImageView imageView_pic, imageView_button;
    /**
     * Request code that onActivityResult matches to tell the image-picker result apart from other
     * results.
     */
    private static final int PICK_IMAGE_ID = 234;
    /**
     * Base64 of the chosen photo as JPEG, or empty if none was picked; getValues always sends it
     * after a data-URI header.
     */
    String pictureBase64 = "";
    private String format;
    /**
     * Stay 0 unless getLocation gets a fix from LocationTrack.
     */
    private double longitude = 0, latitude = 0;
    LocationTrack locationTrack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Issued before the layout is inflated; if the user is logged in, doRequest also
            // chains the profile request from here.
            doRequest("https://service.example/api/complaintTypes/0");
        } catch(Exception e) {
            e.printStackTrace();
        }
        setContentViewNew(R.layout.filecomplaint);
        // Used by the date picker callback; day and month are zero-padded, so day 5 in month index
        // 2 formats as "05-03-" followed by the four-digit year.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        date = (EditText) findViewById(R.id.f_date);
        time = (EditText) findViewById(R.id.f_time);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        spinner = (Spinner) findViewById(R.id.c_type);
        email = (EditText) findViewById(R.id.f_email);
        mobile = (EditText) findViewById(R.id.f_mobile);
        licence = (EditText) findViewById(R.id.f_license);
        location = (EditText) findViewById(R.id.f_location);
        desc = (EditText) findViewById(R.id.f_description);
        rc = (EditText) findViewById(R.id.rc_number);
        imageView_button = (ImageView) findViewById(R.id.image_camera);
        imageView_pic = (ImageView) findViewById(R.id.filecomplaint_image);
        res = getResources();
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        button = (Button) findViewById(R.id.f_sub);
        Calendar newCalendar = Calendar.getInstance();
        // Opens on today's date; the callback passes its zero-based month straight to
        // Calendar.set, which uses the same base.
        fromDatePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                date.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        time.setOnClickListener(this);
        final Calendar c = Calendar.getInstance();
        mHour = c.get(Calendar.HOUR_OF_DAY);
        mMinute = c.get(Calendar.MINUTE);
        // The last argument selects a 12-hour dial, but onTimeSet still receives the hour as 0–23,
        // so the text is a 24-hour value.
        timePickerDialog = new TimePickerDialog(this, R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hour, int minute) {
                // Pads hour and minute to two digits and fixes seconds at zero, so hour 7, minute
                // 5 becomes "07:05:00".
                String min = String.valueOf(minute);
                String hr = String.valueOf(hour);
                if (hr.length() == 1) {
                    hr = "0" + hr;
                }
                if (min.length() == 1) {
                    min = "0" + min;
                }
                time.setText(hr + ":" + min + ":00");
            }
        }, mHour, mMinute, false);
        date.setOnClickListener(this);
        time.setOnClickListener(this);
        // Keeps complaintTypeId in step with the selected spinner row by reading the same position
        // from arrayList.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                String selItem = arrayList.get(arg2).name;
                complaintTypeId = arrayList.get(arg2).id;
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });
        imageView_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // One tap only requests one missing permission (camera first, then storage), so
                // the picker opens on a tap once both are granted.
                if (!marshMallowPermission.checkPermissionForCamera()) {
                    marshMallowPermission.requestPermissionForCamera();
                } else {
                    if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                        marshMallowPermission.requestPermissionForExternalStorage();
                    } else {
                        try {
                            // Resets the process-wide VM policy to a freshly built one with no
                            // detections enabled, before the picker intent is built.
                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                            StrictMode.setVmPolicy(builder.build());
                            Intent pickPhoto = ImagePicker.getPickImageIntent(FileComplaintActivity.this);
                            // If no app can handle the picker intent, the tap does nothing.
                            if (pickPhoto.resolveActivity(getPackageManager()) != null) {
                                startActivityForResult(pickPhoto, PICK_IMAGE_ID);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Checks fields in a fixed order and stops at the first failure, setting an error
                // on that field only. The submit request goes out only when email, mobile, RC,
                // location, date, time and description all pass. The licence field is not checked.
                if (!SignupActivity.isValidEmailAddress(email.getText().toString())) {
                    email.setError(getText(R.string.invalid_email));
                } else {
                    if (!SignupActivity.isValidPhoneNumber(mobile.getText().toString())) {
                        mobile.setError(getText(R.string.invalid_moblie));
                    } else {
                        if (rc.getText().toString().trim().equalsIgnoreCase("")) {
                            rc.setError("Enter Rc");
                        } else {
                            if (location.getText().toString().trim().equalsIgnoreCase("")) {
                                location.setError("Enter Location");
                            } else {
                                if (date.getText().toString().trim().equalsIgnoreCase("")) {
                                    date.setError(getText(R.string.date));
                                } else {
                                    if (time.getText().toString().trim().equalsIgnoreCase("")) {
                                        time.setError(getText(R.string.time));
                                    } else {
                                        if (desc.getText().toString().trim().equalsIgnoreCase("")) {
                                            desc.setError("Enter Desc");
                                        } else {
                                            doRequest("https://service.example/api/complaints");
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        getLocation();
    }

    /**
     * Shows coordinates first as "lat,long" text, then replaces them with a geocoded address when
     * one is found. If location is unavailable, a settings prompt appears and the field stays as
     * it was.
     */
    private void getLocation() {
        locationTrack = new LocationTrack(this);
        if (locationTrack.canGetLocation()) {
            longitude = locationTrack.getLongitude();
            latitude = locationTrack.getLatitude();
            location.setText(latitude + "," + longitude);
            try {
                Geocoder gcd = new Geocoder(getApplicationContext(), Locale.getDefault());
                StringBuilder address = new StringBuilder();
                // Asks for at most one result; an IOException or NullPointerException leaves the
                // coordinate text in place.
                List<Address> addresses = gcd.getFromLocation(latitude, longitude, 1);
                if (!addresses.isEmpty()) {
                    String city = "", state = "";
                    int length = addresses.get(0).getMaxAddressLineIndex();
                    // Joins every address line of the first result, with commas between lines and
                    // a period at the end. If the highest line index is 1, lines A and B give
                    // "A,B.".
                    for (int i = 0; i <= length; i++) {
                        String addressLine = addresses.get(0).getAddressLine(i);
                        city = addresses.get(0).getAdminArea();
                        state = addresses.get(0).getSubAdminArea();
                        address.append(addressLine);
                        address.append((i < length) ? "," : ".");
                    }
                    location.setText(address.toString());
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e1) {
                e1.printStackTrace();
            }
        } else {
            locationTrack.showSettingsAlert();
        }
    }

    protected void onResume() {
        super.onResume();
        // Re-marks drawer item 2 whenever the screen returns to the foreground, so the drawer
        // highlights this screen.
        navigationView.getMenu().getItem(2).setChecked(true);
    }

    @Override
    public void doRequest(String url) {
        if (isOnline(this)) {
            if (url.equalsIgnoreCase("https://service.example/api/complaintTypes/0")) {
                // The complaint-type list is fetched without an access token.
                getRequest = new HttpGetData("Plz wait...", "https://service.example/api/complaintTypes/0", url, "", this);
                getRequest.execute();
                // Chains the profile fetch only for a logged-in user, identified by a non-empty
                // userId.
                if (!authentication.userId.equalsIgnoreCase("")) {
                    doRequest("https://service.example/api/users/userId/profile");
                }
            } else {
                if (url.equalsIgnoreCase("https://service.example/api/complaints")) {
                    // The POST body is built by getValues at the moment of sending, from the
                    // current field contents.
                    postRequest = new HttpPostData("Plz wait...", "https://service.example/api/complaints", getValues(), url, "", this);
                    postRequest.execute();
                } else {
                    if (url.equalsIgnoreCase("https://service.example/api/users/userId/profile")) {
                        // The "userId" segment of the path is replaced with the real id, and the
                        // access token is passed with the request. The unreplaced string is kept
                        // as the key that parseJsonResponse matches on.
                        getRequest = new HttpGetData("Plz wait...", "https://service.example/api/users/userId/profile".replace("userId", authentication.userId), url, authentication.accessToken, this);
                        getRequest.execute();
                    }
                }
            }
        } else showAlert(getString(R.string.network_error));
    }

    @Override
    public void parseJsonResponse(String response, String url) {
        if (url.equalsIgnoreCase("https://service.example/api/complaintTypes/0")) {
            JSONArray jsonArray = null;
            try {
                // If parsing fails or the array is empty, the spinner keeps its previous adapter,
                // and complaintTypeId stays as it was.
                jsonArray = new JSONArray(response);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (jsonArray != null && jsonArray.length() > 0) {
                Gson gson = new Gson();
                Type listType = new TypeToken<ArrayList<Complaints>>() {
                }.getType();
                arrayList = gson.fromJson(jsonArray.toString(), listType);
                adapter = new CustomSpinnerAdapter(FileComplaintActivity.this, arrayList);
                spinner.setAdapter(adapter);
            }
        } else if (url.equalsIgnoreCase("https://service.example/api/complaints")) {
            // The submission counts as successful only when the reply parses and carries a
            // non-empty id. Otherwise the error dialog shows the reply's message, or empty text if
            // nothing could be parsed.
            String ok = "", error = "";
            status = new AlertDialogSingleButton(FileComplaintActivity.this);
            if (response != null) {
                try {
                    Gson gson = new Gson();
                    Complaints complaints = gson.fromJson(response, Complaints.class);
                    ok = complaints.id;
                    error = complaints.message;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (ok != null && !ok.isEmpty()) {
                // The returned id is shown to the user as the complaint reference.
                status.setParamenters("SUCCESSFULLY ", "You have successfully submit Complaint.Ref id " + ok, null, true);
            } else {
                status.setParamenters("Error", "" + error, null, false);
            }
            status.show();
        } else if (url.equalsIgnoreCase("https://service.example/api/users/userId/profile")) {
            try {
                Gson gson = new Gson();
                // Fills the contact fields from the profile so the user only needs to edit them; a
                // parse failure leaves them unchanged.
                UserProfile userP = gson.fromJson(response, UserProfile.class);
                email.setText(userP.email);
                mobile.setText(userP.mobile);
                licence.setText(userP.licenceNumber);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getValues() {
        // On a fresh object, accumulate behaves like put, because each key is added only once.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.accumulate("complaintTypeId", complaintTypeId);
            jsonObject.accumulate("description", desc.getText().toString());
            jsonObject.accumulate("userId", authentication.userId);
            // Spaces are removed from email, mobile and the RC number before sending; the other
            // fields go as typed.
            jsonObject.accumulate("email", email.getText().toString().replace(" ", ""));
            jsonObject.accumulate("mobile", mobile.getText().toString().replace(" ", ""));
            jsonObject.accumulate("licenceNumber", licence.getText().toString());
            // Joins the date and time texts with a space, giving a value shaped like "dd-MM-yyyy
            // HH:mm:00".
            jsonObject.accumulate("reportDate", (date.getText() + " " + time.getText()));
            jsonObject.accumulate("location", location.getText().toString());
            jsonObject.accumulate("rcNumber", rc.getText().toString().replace(" ", ""));
            jsonObject.accumulate("picture", "data:image_android/jpeg;base64," + pictureBase64);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the picker result is handled here; every other request code goes to the superclass.
        if (requestCode == PICK_IMAGE_ID) {
            Bitmap bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
            imageView_pic.setImageBitmap(bitmap);
            try {
                if (!bitmap.toString().equals("")) {
                    imageView_pic.setVisibility(View.VISIBLE);
                }
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                if (bitmap != null) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 10, byteArrayOutputStream);
                    byte[] byteArray = byteArrayOutputStream.toByteArray();
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // Encodes the picked image as JPEG at quality 90. Base64.DEFAULT inserts line
                // breaks into the output, and that text becomes pictureBase64.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
                byte[] byte_arr = stream.toByteArray();
                pictureBase64 = Base64.encodeToString(byte_arr, Base64.DEFAULT);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Handles taps on the date and time fields, which open their pickers instead of taking
        // typed input.
        switch (v.getId()) {
            case R.id.f_time:
                timePickerDialog.show();
                break;
            case R.id.f_date:
                fromDatePickerDialog.show();
                break;
        }
    }

    @Override
    public void setContentViewNew(int resId) {
        // Inflates the form into linear_base, the base activity's container, rather than replacing
        // the whole content view.
        View v = LayoutInflater.from(this).inflate(resId, null);
        linear_base.addView(v);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("SUPPORT");
        navigationView.getMenu().getItem(2).setChecked(true);
        // Swaps the drawer toggle for a back arrow whose tap runs onBackPressed.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        // Makes bottom-navigation item 0 non-checkable so it is not shown as selected on this
        // screen.
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
    }
}
