/*
 * Loads the signed-in user's profile from the server, shows it in editable fields, and sends
 * changes back as PUT requests. Each request goes through doRequest, which picks a URL and JSON
 * body by matching a request key string. Each reply comes back through parseJsonResponse under the
 * same key, so the keys in both methods must match exactly. A successful save stores the returned
 * profile in the local database and fetches the profile again, and that reply refills the form
 * through setUI. Email and mobile changes are typed into a dialog built by alertEmailMob. A reply
 * carrying an OTP id opens an OTP dialog, and the verify replies later dismiss it.
 */
package com.garvorio.userapp;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.OTP;
import com.garvorio.userapp.mvc.UserProfile;
import com.garvorio.userapp.network.HttpGetData;
import com.garvorio.userapp.network.HttpPutData;
import com.garvorio.userapp.utils.AlertDialogOTP;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import jp.wasabeef.blurry.Blurry;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class EditProfileActivity extends BaseViewActivity implements View.OnClickListener {

    private static final float BLUR_RADIUS = 25f;
    /**
     * Request code passed to startActivityForResult when the image picker opens; onActivityResult
     * only handles a result carrying this code.
     */
    private static final int PICK_IMAGE_ID = 234;
    /**
     * Bound in onCreate. locations is bound to the view with id password, and its text is sent as
     * the profile's location.
     */
    public EditText pname, pdob, locations, plicence,pEmail,pMobile;
    private UserProfile userProfile;
    private SimpleDateFormat dateFormatter;
    private DatePickerDialog fromDatePickerDialog;

    private Dialog dialogBox;

    private Button btnOK,btnCancel;

    private TextInputLayout emailText,mobText;

    private EditText emailEdt,mobEdt;
    private ScrollView scrollView;

    /**
     * Overwritten by every doRequest call, so they hold only the last request's address and token.
     */
    private String url = "", bearer = "";
    private ArrayList<UserProfile> arrayList = new ArrayList<>();

    private Bitmap photo;
    private ImageView imageView,blurImage;
    /**
     * Base64 text of the last picked image as JPEG at quality 60. It stays empty until an image is
     * picked, and getValues sends it behind a data-URI prefix.
     */
    String pictureBase64 = "";
    private Button button_save;
    private TextInputLayout emText;
    private Button addEmail,addMobile;
    private Boolean emailV;

    /**
     * Read by getValuesEmail and getValuesMobile when the update body is built. They are filled
     * from the dialog on OK, and setUI also fills email when the stored email is unverified.
     */
    private String email ,mobile;

    /**
     * Chooses which branch the dialog's OK button runs; alertEmailMob sets it for each new dialog.
     */
    private boolean isEmail = false;

    // Picasso keeps only a weak reference to a Target, so the screen holds the blur target.
    private Target blurTarget;

    /**
     * Builds a new dialog on each call and rewires btnOK, btnCancel, emailText, mobText, emailEdt
     * and mobEdt to it. A val of 1 shows only the email field and 2 shows only the mobile field.
     * Any other value shows neither and leaves isEmail as it was. Because mobText now points at
     * the dialog, setUI looks the form's layout up again.
     */
    private void alertEmailMob(int val) {
        dialogBox = new Dialog(this);
        dialogBox.setTitle("Details");
        dialogBox.setCancelable(false);
        dialogBox.setContentView(R.layout.alert_label_editor);
        emailText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_email);
        mobText = (TextInputLayout) dialogBox.findViewById(R.id.input_layout_mob);
        emailEdt = (EditText) dialogBox.findViewById(R.id.email_edit);
        mobEdt = (EditText) dialogBox.findViewById(R.id.mob_edit);
        btnOK = (Button) dialogBox.findViewById(R.id.otp_submit);
        btnCancel = (Button) dialogBox.findViewById(R.id.btnCancel);
        emailText.setVisibility(View.GONE);
        mobText.setVisibility(View.GONE);
        if(val==1){
            emailText.setVisibility(View.VISIBLE);
            isEmail = true;
        }
        if(val==2){
            mobText.setVisibility(View.VISIBLE);
            isEmail = false;
        }
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogBox.dismiss();
            }
        });

        // Invalid input sets an error and returns, which keeps the dialog open. Valid input copies
        // both fields into email and mobile, dismisses the dialog, then sends the matching update
        // key. The hidden field's text is copied too, and in a new dialog that text is empty.
        btnOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(isEmail){
                    if(!isValidEmailAddress(emailEdt.getText().toString())){
                        emailText.setErrorEnabled(true);
                        emailText.setError("Invalid Email");
                        return;
                    }
                    email = emailEdt.getText().toString();
                    mobile = mobEdt.getText().toString();
                    dialogBox.dismiss();
                    doRequest("https://api.example/api/users/userId/emailupdate");
                }else{
                    // Only the length is checked. For example, 9 characters shows the error and
                    // keeps the dialog open, while 10 or more of any characters pass.
                    if(NullChecker(mobEdt.getText().toString()).length()<10){
                        mobText.setErrorEnabled(true);
                        mobText.setError("Enter valid mobile no");
                        return;
                    }
                    email = emailEdt.getText().toString();
                    mobile = mobEdt.getText().toString();
                    dialogBox.dismiss();
                    doRequest("https://api.example/api/users/userId/mobileupdate");
                }

            }
        });

        // Live checking uses the same rules as the OK button, so the error hint clears once the
        // text would be accepted. It reads the field itself rather than the CharSequence argument.
        emailEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i2, int i3) {
                if(!isValidEmailAddress(emailEdt.getText().toString())){
                    emailText.setErrorEnabled(true);
                    emailText.setError("Invalid Email");
                }
                else {
                    emailText.setErrorEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        mobEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence cs, int i, int i2, int i3) {

            }

            @Override
            public void onTextChanged(CharSequence cs, int i, int i2, int i3) {
                if(NullChecker(mobEdt.getText().toString()).length()<10){
                    mobText.setErrorEnabled(true);
                    mobText.setError("Enter valid mobile no");

                }
                else {
                    mobText.setErrorEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // Both fields are unfocused before show, so neither starts with the cursor in it.
        emailEdt.clearFocus();
        mobEdt.clearFocus();
        dialogBox.show();
    }

    private AlertDialogOTP otps;

    /**
     * Body for the save button's key. Unlike getValues, it sends an empty picture, so a plain save
     * never uploads the photo. Each accumulate call on this new object adds its key once.
     */
    private String getValue() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("name", pname.getText());
            json.accumulate("dob", pdob.getText());
            json.accumulate("location", locations.getText());
            json.accumulate("picture", "");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("EditProfileLog", "JSON++++++++++++" + json.toString());
        return json.toString();
    }

    /**
     * The whole string must match Android's EMAIL_ADDRESS pattern, so an empty string fails.
     */
    public static boolean isValidEmailAddress(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * When offline, it shows the network alert and sends nothing. For each known key, the literal
     * text userId in the address is replaced with authentication.userId, and the access token
     * becomes the bearer. The key itself, not the final URL, goes to the HTTP task so that the
     * reply can be routed. Unknown keys do nothing.
     */
    @Override
    public void doRequest(String request) {
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
            return;
        }
        if (request.equalsIgnoreCase("https://api.example/api/users/userId/profile")) {
            url = "https://api.example/api/users/userId/profile".replace("userId", authentication.userId);
            bearer = authentication.accessToken;
            getRequest = new HttpGetData("Please wait...", url, request, bearer, this);
            getRequest.execute();
        } else if(request.equalsIgnoreCase("https://api.example/api/users/userId")){
            url = "https://api.example/api/users/userId".replace("userId", authentication.userId);
            bearer = authentication.accessToken;
            putRequest = new HttpPutData("Please wait...", url, getValues(), request, bearer, this);
            putRequest.execute();
        } else if(request.equalsIgnoreCase("https://api.example/api/users/userIdall")){
            url = "https://api.example/api/users/userId".replace("userId", authentication.userId);
            bearer = authentication.accessToken;
            putRequest = new HttpPutData("Please wait...", url, getValue(), request, bearer, this);
            putRequest.execute();
        }else if(request.equalsIgnoreCase("https://api.example/api/users/userId/emailupdate")){
            url = "https://api.example/api/users/userId/emailupdate".replace("userId", authentication.userId);
            bearer = authentication.accessToken;
            putRequest = new HttpPutData("Please wait...", url, getValuesEmail(), request, bearer, this);
            putRequest.execute();
        }else if(request.equalsIgnoreCase("https://api.example/api/users/userId/mobileupdate")){
            url = "https://api.example/api/users/userId/mobileupdate".replace("userId", authentication.userId);
            bearer = authentication.accessToken;
            putRequest = new HttpPutData("Please wait...", url, getValuesMobile(), request, bearer, this);
            putRequest.execute();
        }
    }


    /**
     * Full profile body, including pictureBase64 behind a data-URI prefix. If pictureBase64 is
     * empty, only the prefix is sent; onActivityResult calls this only after a non-empty encoding.
     */
    @Override
    public String getValues() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("name", pname.getText().toString());
            json.accumulate("dob", pdob.getText().toString());
            json.accumulate("location", locations.getText().toString());
            json.accumulate("picture", "data:image_android/jpeg;base64,"+pictureBase64);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("EditProfileLog", "JSON++++++++++++" + json.toString());
        return json.toString();
    }

    /**
     * Email update body with a fixed userType of Citizen and the email field's current value.
     */
    public String getValuesEmail() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("userType", "Citizen");
            json.accumulate("email", email);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("EditProfileLog", "JSON++++++++++++" + json.toString());
        return json.toString();
    }
    public String getValuesImage() {
        JSONObject json = new JSONObject();
        try {

            json.accumulate("picture", "data:image_android/jpeg;base64,"+pictureBase64);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("EditProfileLog", "JSON++++++++++++" + json.toString());
        return json.toString();
    }

    /**
     * Mobile update body built the same way, taking its value from the mobile field.
     */
    public String getValuesMobile() {
        JSONObject json = new JSONObject();
        try {
            json.accumulate("userType", "Citizen");
            json.accumulate("mobile", mobile);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i("EditProfileLog", "JSON++++++++++++" + json.toString());
        return json.toString();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {
        Bitmap bitmap;
            switch (requestCode) {
                case PICK_IMAGE_ID:
                    // The image is read from the result twice, one bitmap for the blurred
                    // background and one for the sharp view.
                    bitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    Bitmap blurBitmap = ImagePicker.getImageFromResult(this, resultCode, data);
                    try {
                        // If the picker returned no bitmap, this call throws and the catch below
                        // skips both the display and the upload.
                        if (!bitmap.toString().equals("")) {
                            imageView.setVisibility(View.VISIBLE);
                            Blurry.with(getApplicationContext())
                                    .from(blurBitmap)
                                    .into(blurImage);
                            imageView.setImageBitmap(bitmap);
                        }
                        ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream1);
                            stream1.toByteArray();
                        }
                        // Encodes the image as JPEG at quality 60 with Base64.DEFAULT, which wraps
                        // the text with line breaks, and stores it for getValues.
                        ByteArrayOutputStream stream = new ByteArrayOutputStream();
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 60, stream);
                        byte[] byteArray = stream.toByteArray();
                        pictureBase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);
                        // The upload starts only when encoding produced text, and its reply is
                        // handled under the same key in parseJsonResponse.
                        if(!pictureBase64.equalsIgnoreCase(""))
                       doRequest("https://api.example/api/users/userId");

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;
                // Other request codes are passed to BaseViewActivity.
                default:
                    super.onActivityResult(requestCode, resultCode, data);
                    break;
            }

    }
    @Override
    public void onClick(View view) {

        // Handles clicks on the email, mobile and date-of-birth fields, which onCreate registers
        // with this listener.
        switch (view.getId()) {
            case R.id.p_email:
                // Reads the profile from the local database rather than the field, so the check
                // uses the last stored server reply.
                userProfile = Utils.db.getUserProfile();
               boolean emailUnverified =  userProfile.emailVerified.equalsIgnoreCase("0");
                // An unverified email with text in the field resends the email update directly,
                // using the email that setUI copied. Otherwise the dialog opens so that a new
                // address can be entered.
                if(emailUnverified&&!pEmail.getText().toString().equalsIgnoreCase("")){
                    doRequest("https://api.example/api/users/userId/emailupdate");
                  }else{
                    alertEmailMob(1);
                   }
                break;
            // Mobile clicks always open the dialog, whether or not the number is verified.
            case R.id.p_mobile:
                alertEmailMob(2);
                break;
            case R.id.p_dob:
                fromDatePickerDialog.show();
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any findViewById, because this inflates the screen's layout into the
        // base activity's container.
        setContentViewNew(R.layout.edit_profile);
        // Pattern for dates picked in the dialog: day and month with two digits each, then the
        // year, separated by hyphens.
        dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        blurImage = (ImageView) findViewById(R.id.profile_images);
        imageView = (ImageView) findViewById(R.id.profile_imageView);
        pname = (EditText) findViewById(R.id.p_name);
        pdob = (EditText) findViewById(R.id.p_dob);
        locations = (EditText) findViewById(R.id.password);
        plicence = (EditText) findViewById(R.id.p_licence);
        button_save = (Button) findViewById(R.id.save);
        pEmail = (EditText) findViewById(R.id.p_email);
        pMobile = (EditText) findViewById(R.id.p_mobile);
        // emText and mobText start as the form's layouts. alertEmailMob later reassigns mobText to
        // its own dialog.
        emText = (TextInputLayout) findViewById(R.id.input_layout_email);
        mobText = (TextInputLayout) findViewById(R.id.input_layout_mobile_no);
        pEmail.setOnClickListener(this);
        pMobile.setOnClickListener(this);
        addEmail = (Button) findViewById(R.id.add_email_button);
        addMobile = (Button) findViewById(R.id.add_mobile_button);
        addEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertEmailMob(1);
            }
        });
        addMobile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertEmailMob(2);
            }
        });

        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setFillViewport(true);


        // Checks camera permission first, then storage. Each click requests at most one missing
        // permission, and the picker opens only when both are granted.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!marshMallowPermission.checkPermissionForCamera()) {
                    marshMallowPermission.requestPermissionForCamera();
                } else if (!marshMallowPermission.checkPermissionForExternalStorage()) {
                    marshMallowPermission.requestPermissionForExternalStorage();
                } else {
                    // Replaces the process VM policy with one built with no checks enabled before
                    // the picker intent is launched.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    Intent chooseImageIntent = ImagePicker.getPickImageIntent(EditProfileActivity.this);
                    startActivityForResult(chooseImageIntent, PICK_IMAGE_ID);
                }
            }
        });


        // Sends the key whose body leaves the picture empty.
        button_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doRequest("https://api.example/api/users/userIdall");
            }
        });

        // The date picker opens on the device's current date.
        Calendar newCalendar = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, R.style.DialogTheme, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based. Month 2 and day 5 format as 05-03 followed by a
                // hyphen and the year.
                newDate.set(year, monthOfYear, dayOfMonth);
                pdob.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        pdob.setOnClickListener(this);
        // Initial load. The reply is stored and shown by setUI.
        try {
            doRequest("https://api.example/api/users/userId/profile");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the base menu, which holds the change-password and logout items handled below.
        getMenuInflater().inflate(R.menu.base, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.change_password:
                nextIntent = new Intent(this, UpdatePasswordActicity.class);
                startActivity(nextIntent);
                return true;
            case R.id.logout:
               // Signs out only when Utils.db.isDBDeleted returns true. The event is reported
               // handled either way.
               if (Utils.db.isDBDeleted())
                    singOut();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Routes each reply by the key that doRequest was given. Most branches parse the same text
     * with Gson twice, once as ErrorResponse to find an error code and once as the expected data
     * type.
     */
    @Override
    public void parseJsonResponse(String response, String request) {
        // Only this branch returns early on a null response. A nonzero code shows an alert with
        // the text null removed, but parsing still goes on. A profile with a non-empty userId is
        // then stored and fetched again.
        if (request.equalsIgnoreCase("https://api.example/api/users/userIdall")) {
            if (response == null)
                return;
            try {
                Log.i("EditProfileLog", "+++++" + response);
                ErrorResponse resp = new Gson().fromJson(response, ErrorResponse.class);
                if (resp.code != 0) {
                    showAlert(errorMang(response).replace("null", ""));
                }
                UserProfile pro = new Gson().fromJson(response, UserProfile.class);
                if(!pro.userId.equalsIgnoreCase("")){
                    Utils.db.InsertAndUpdateUserProfile(pro);
                    userProfile = Utils.db.getUserProfile();
                    doRequest("https://api.example/api/users/userId/profile");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (request.equalsIgnoreCase("https://api.example/api/users/userId/profile")) {
            try {
                Log.i("EditProfileLog", "+++++" + response);
                ErrorResponse resp = new Gson().fromJson(response, ErrorResponse.class);
                if (resp.code != 0) {
                    showAlert(errorMang(response));
                }
                UserProfile pro = new Gson().fromJson(response, UserProfile.class);
                if(!pro.userId.equalsIgnoreCase("")){
                    Utils.db.InsertAndUpdateUserProfile(pro);
                    userProfile = Utils.db.getUserProfile();
                    setUI();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if(request.equalsIgnoreCase("https://api.example/api/users/userId")){
            try {
                Log.i("EditProfileLog", "+++++" + response);
                UserProfile pro = new Gson().fromJson(response, UserProfile.class);
                if (!pro.userId.equalsIgnoreCase("")) {
                    Utils.db.InsertAndUpdateUserProfile(pro);
                    userProfile = Utils.db.getUserProfile();

                   doRequest("https://api.example/api/users/userId/profile");

                }
                ErrorResponse resp = new Gson().fromJson(response, ErrorResponse.class);
                if (resp.code != 0) {
                    showAlert(errorMang(response).replace("null", ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }else if (request.equalsIgnoreCase("https://api.example/api/users/userId/emailupdate")){
            Log.i("EditProfileLog", "+++++++" + response);

            try {
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONArray) {
                    JSONArray ary = new JSONArray(response);
                    if (ary != null && ary.length() > 0) {
                    }
                } else if (json instanceof JSONObject) {
                    OTP otp = new Gson().fromJson(response, OTP.class);
                    ErrorResponse errorr = new Gson().fromJson(response, ErrorResponse.class);
                    if (otp.id != 0) {
                        otps = new AlertDialogOTP(this);
                        nextIntent = new Intent(this, EditProfileActivity.class);
                        // These flags clear the current task and start this screen fresh as its
                        // root, and the intent is handed to the OTP dialog.
                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        otps.setParamenters(nextIntent, null, 2, true, otp.id, 12, 1,"EMAIL");
                        otps.show();
                    }
                    if (errorr.code != 0) {
                        showAlert(errorMang(response).replace("null", ""));
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();

            }
        }else if (request.equalsIgnoreCase("https://api.example/api/users/userId/mobileupdate")){
            Log.i("EditProfileLog", "+++++++" + response);

            try {
                Object json = new JSONTokener(response).nextValue();
                if (json instanceof JSONArray) {
                    JSONArray ary = new JSONArray(response);
                    if (ary != null && ary.length() > 0) {
                    }
                } else if (json instanceof JSONObject) {
                    try {

                        OTP otp = new Gson().fromJson(response, OTP.class);
                        if (otp.id != 0) {
                            otps = new AlertDialogOTP(this);
                            nextIntent = new Intent(this, EditProfileActivity.class);
                            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            otps.setParamenters(nextIntent, null, 2, true, otp.id, 13, 1);
                            otps.show();
                        }
                    } catch(Exception w){
                        w.printStackTrace();
                    }
                    ErrorResponse errorr = new Gson().fromJson(response, ErrorResponse.class);
                    if (errorr.code != 0) {
                        showAlert(errorMang(response).replace("null", ""));
                    }

                }
            } catch (
                    JSONException e
                    ) {
                e.printStackTrace();

            }
        }else if(request.equalsIgnoreCase("https://traffic-app.example/api/users/userId/mobileverify")){
            Log.i("EditProfileLog" + getLocalClassName(), "++++++++" + response);
            // Gson returns null for an empty reply, so the null check below sends that case to the
            // alert.
            ErrorResponse resp = new Gson().fromJson(response, ErrorResponse.class);
            // otps must have been created by an earlier update reply in this activity instance. A
            // verified mobile reloads the profile; an empty reply is no verification.
            if (resp != null && resp.code == 0) {
                otps.dismiss();
                doRequest("https://api.example/api/users/userId/profile");
            }
            else {
                showAlert(errorMang(response).replace("null", ""));
            }
        }
        else if (request.equalsIgnoreCase("https://traffic-app.example/api/users/userId/emailverify")) {
            // Unlike the mobile branch, a verified email closes the OTP dialog and then this
            // screen, with no profile reload.
            Log.i("EditProfileLog" + getLocalClassName(), "++++++++" + response);
            ErrorResponse resp = new Gson().fromJson(response, ErrorResponse.class);
            if (resp != null && resp.code == 0) {
                otps.dismiss();
                finish();
            }
            else {
                showAlert(errorMang(response).replace("null", ""));
            }
        }
    }

    @Override
    public void setContentViewNew(int layoutResID) {
        // Inflates the layout into linear_base with no parent, so it takes the container's layout
        // rules. It then sets the toolbar title and swaps the drawer toggle for a back arrow.
        View contentView = LayoutInflater.from(this).inflate(layoutResID, null);
        linear_base.addView(contentView);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("MY PROFILE");
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.ellipsesred));
        // The drawer marks its first item as current, and the bottom bar's first item is made
        // non-checkable.
        navigationView.getMenu().getItem(0).setChecked(true);
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
    }

    /**
     * Does nothing while userProfile is null. Otherwise it fills each field from the stored
     * profile, shows a mobile of "0" as an empty field, and puts each cursor at the end of its
     * text.
     */
    public void setUI() {
        if(userProfile!=null) {
            pname.setText(NullChecker(userProfile.name));
            pdob.setText(NullChecker(userProfile.dob));
            locations.setText(NullChecker(userProfile.location));
            plicence.setText(NullChecker(userProfile.licenceNumber));
            if(userProfile.mobile.equalsIgnoreCase("0")){
                pMobile.setText("");
            }else{
                pMobile.setText(NullChecker(userProfile.mobile));
            }
            pEmail.setText(NullChecker(userProfile.email));
            pname.setSelection(pname.getText().length());
            pdob.setSelection(pdob.getText().length());
            locations.setSelection(locations.getText().length());
            plicence.setSelection(plicence.getText().length());
            pEmail.setSelection(pEmail.getText().length());
            pMobile.setSelection(pMobile.getText().length());
            // An empty email asks the user to add one. An emailVerified of "0" asks them to
            // verify, and copies the address into email so that a click on the email field can
            // resend it. A verified email leaves the hint as it is.
            if (!userProfile.email.equalsIgnoreCase("")) {
                if (userProfile.emailVerified.equalsIgnoreCase("0")) {
                    emText.setErrorEnabled(true);
                    emText.setError("Please verify email id");
                    emailV = false;
                    email = userProfile.email;
                } else {
                    emailV = true;
                }
            } else {
                emText.setErrorEnabled(true);
                emText.setError("Please add email id");

            }
            // A mobile of "0" asks the user to add one, and a mobileVerified of "0" asks them to
            // verify it.
            // alertEmailMob points mobText at its dialog's field; the hints belong on the form's.
            mobText = (TextInputLayout) findViewById(R.id.input_layout_mobile_no);
            if (!userProfile.mobile.equalsIgnoreCase("0")) {
                if (!userProfile.mobileVerified.equalsIgnoreCase("0")) {
                    emailV = true;
                    mobText.setErrorEnabled(false);
                }
                else{
                    mobText.setErrorEnabled(true);
                    mobText.setError("Please verify mobile number");
                }
            }else{
                mobText.setErrorEnabled(true);
                mobText.setError("Please add mobile number");
            }
            // Loads the picture into the held Target, which shows the sharp image and draws a
            // blurred copy behind it. Its failure callback does nothing.
            if (!NullChecker(userProfile.picture).isEmpty()) {
                Picasso.with(this)
                        .load(NullChecker(userProfile.picture))
                        .into(blurTarget = new Target() {
                            @Override
                            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                                imageView.setImageBitmap(bitmap);
                                Blurry.with(getApplicationContext())
                                        .from(bitmap)
                                        .into(blurImage);

                            }

                            @Override
                            public void onBitmapFailed(Drawable errorDrawable) {
                            }

                            @Override
                            public void onPrepareLoad(Drawable placeHolderDrawable) {

                            }
                        });
            }
            // A second load into the same view adds the silhouette as placeholder and error image,
            // so a failed URL still shows the silhouette.
            if (!NullChecker(userProfile.picture).isEmpty()) {
                Picasso.with(getApplicationContext()).load(NullChecker(userProfile.picture)).placeholder(R.drawable.timeline_profile_silhouette).error(R.drawable.timeline_profile_silhouette).into(imageView);

            }

        }

    }

}
