/*
 * Drives sign-up by three routes: a mobile, email and password form, Facebook login and Google
 * sign-in. Each route ends in a request whose response body is kept in authCode and posted to the
 * token endpoint. doRequest picks the endpoint and payload from a tag string, and
 * parseJsonResponse branches on the same strings to chain the next request, show the OTP or error
 * dialog, or store the returned Authentication and open ChallansHomeActivity. TextWatchers show
 * field errors while the user types, and the submit button checks the same fields again before
 * posting.
 */
package com.garvorio.userapp;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.OTP;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.AlertDialogOTP;
import com.garvorio.userapp.utils.AlertDialogSingleButton;
import com.garvorio.userapp.utils.Utils;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class SignupActivity extends BaseActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Built at the end of onCreate with enableAutoManage; signIn and signOut both depend on it, so
     * neither may run before onCreate finishes.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Request code that onActivityResult uses to tell the Google sign-in result apart from the
     * Facebook results it also receives.
     */
    private final static int RC_SIGN_IN = 9001;

    TextInputLayout mobileLayout;
    TextInputLayout emailLayout;
    TextInputLayout passwordLayout;
    TextInputLayout retypeLayout;

    private boolean _isfinish;
    private Button btnOK, btnCancel;
    private Dialog dialog;
    private TextView txtMessage, txtTitle;
    private String json = "";
    /**
     * Holds the body of the last response that leads to a token request; doRequest posts it
     * unchanged as the token request body, so it must be set before that request is made.
     */
    private String authCode = null;

    private Button skip;
    private EditText mobileEd, emailEd, password, retype;
    private TextView textView;
    private Button button;
    private SpannableString content;
    private String mobile = "", email = "", authcode = "";
    private LoginButton faceBook;
    private Activity mActivity;
    private CallbackManager callbackManager;
    private ProgressDialog mProgressDialog;
    private ScrollView scrollView;
    private ImageButton face_Book, gmail_button;

    /**
     * Filled in the Graph request callback in onCreate and read by getValuesFacebook; fields
     * missing from the Graph response keep their previous values, which start as empty strings.
     */
    private String femail = "", fname = "", fimage = "", fgender = "", fbirthday = "", fid = "";
    /**
     * Filled by handleSignInResult and read by getValuesGmail.
     */
    private String gname = "", gid = "", gemail = "", gimage = "";

    private String title = "", message = "";

    private EditText otp1;
    private EditText otp2;
    private EditText otp3;
    private EditText otp4;


    /**
     * Replaced with a new dialog at the start of every parseJsonResponse call.
     */
    private AlertDialogSingleButton status;
    /**
     * Created in the users-endpoint branch of parseJsonResponse when an OTP id comes back; the
     * verify branch dismisses it, so it assumes that dialog already exists.
     */
    private AlertDialogOTP otps;

    /**
     * Builds the social-login body for a Facebook user; mobile and dob are sent empty, and the
     * push token and IMEI are joined to "" so that null values become the text "null" instead of
     * being dropped.
     */
    private String getValuesFacebook() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", femail);
            jsonObject.put("appId", fid);
            jsonObject.put("userType", "Facebook");
            jsonObject.put("mobile", "");
            jsonObject.put("name", fname);
            jsonObject.put("gender", fgender);
            jsonObject.put("picture", fimage);
            jsonObject.put("dob", "");
            jsonObject.put("pushToken", "" + tokenFire);
            jsonObject.put("imeiNumber", "" + getIMEI());
            jsonObject.put("version", "1.3.11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    /**
     * Same body shape as getValuesFacebook, with userType Google and gender left empty because the
     * Google account supplies none.
     */
    private String getValuesGmail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("email", gemail);
            jsonObject.put("appId", gid);
            jsonObject.put("userType", "Google");
            jsonObject.put("mobile", "");
            jsonObject.put("name", gname);
            jsonObject.put("gender", "");
            jsonObject.put("picture", gimage);
            jsonObject.put("dob", "");
            jsonObject.put("pushToken", "" + tokenFire);
            jsonObject.put("imeiNumber", "" + getIMEI());
            jsonObject.put("version", "1.3.11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }


    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            GoogleSignInAccount acct = result.getSignInAccount();
            try {
                gname = acct.getDisplayName();
                gemail = acct.getEmail();
                gid = acct.getId();
                // If the account has no photo, toString throws. The catch below keeps the fields
                // already assigned and the Gmail request still goes out.
                gimage = acct.getPhotoUrl().toString();
                Log.d("", "handleSignInResult:" + acct.getDisplayName());
                Log.d("", "handleSignInResult:" + acct.getEmail());
                Log.d("", "handleSignInResult:" + acct.getId());
                Log.d("", "handleSignInResult:" + acct.getPhotoUrl());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Reached only on success; a failed or cancelled Google sign-in sends nothing, and the
            // progress dialog has already been dismissed in onActivityResult.
            doRequest("Gmail");
        }
    }

    /**
     * Uses the platform EMAIL_ADDRESS pattern against the whole string, so leading or trailing
     * spaces make the address invalid.
     */
    public static boolean isValidEmailAddress(String email) {
        return android.util.Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * The submit button checks the mobile number with this platform PHONE pattern, while the
     * mobile TextWatcher in onCreate only checks length, so the two can disagree.
     */
    public static boolean isValidPhoneNumber(String mobile) {
        return android.util.Patterns.PHONE.matcher(mobile).matches();
    }

    public static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        // The lookaheads require at least one lowercase letter, one uppercase letter, one digit
        // and one of $@!%*?&, and the class allows only those characters, at least 8 of them. For
        // example, "Abcdef1!" passes, "abcdef1!" fails for lack of an uppercase letter, and
        // "Abcdef1#" fails because # is not allowed.
        final String PASSWORD_PATTERN = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?&])[A-Za-z\\d$@$!%*?&]{8,}";


        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        return matcher.matches();

    }

    /**
     * Intent for google
     *
     */
    private void signIn() {
        // The result comes back through onActivityResult under RC_SIGN_IN.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Called from onStop. It connects the client and signs the Google account out once connected,
     * so the next sign-in shows the account chooser again.
     */
    private void signOut() {
        try {

            mGoogleApiClient.connect();
            mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(@Nullable Bundle bundle) {
                    // Unregisters the callback first, so that a later reconnect of the same client
                    // does not trigger another sign-out.
                    mGoogleApiClient.unregisterConnectionCallbacks(this);
                    if (mGoogleApiClient.isConnected()) {
                        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
                            @Override
                            public void onResult(@NonNull Status status) {

                            }
                        });
                    }
                }

                @Override
                public void onConnectionSuspended(int i) {

                }
            });
        } catch (Exception e) {

            e.printStackTrace();
        }
    }


    @Override
    public void doRequest(String reQuestCode) {
        // Checks the network before building any request; when offline, only the alert is shown
        // and no later step in the chain runs.
        if (!isOnline(this)) {
            showAlert(getString(R.string.network_error));
            return;
        }

        // The tag is matched case-insensitively and is also passed to HttpPostData as the request
        // tag; parseJsonResponse branches on these same strings. An unknown tag does nothing.
        if (reQuestCode.equalsIgnoreCase("https://app.example/api/users")) {
            postRequest = new HttpPostData("Please wait...", "https://app.example/api/users", getValues(), reQuestCode, null, this);
            postRequest.execute();
        } else if (reQuestCode.equalsIgnoreCase("https://app.example/api/auth/getToken")) {
            // The body is authCode, the raw response from sign-up, OTP verification or social
            // login, so the token request has to come after one of those.
            postRequest = new HttpPostData("Please wait logging..", "https://app.example/api/auth/getToken", authCode, reQuestCode, "", this);
            postRequest.execute();
        } else if (reQuestCode.equalsIgnoreCase("Facebook")) {
            postRequest = new HttpPostData("Please wait logging..", "https://app.example/api/auth/socialLoginCheck", getValuesFacebook(), reQuestCode, "", this);
            postRequest.execute();
        } else if (reQuestCode.equalsIgnoreCase("Gmail")) {
            postRequest = new HttpPostData("Please wait logging..", "https://app.example/api/auth/socialLoginCheck", getValuesGmail(), reQuestCode, "", this);
            postRequest.execute();
        }
    }

    @Override
    public void parseJsonResponse(String json, String requestTag) {
        // Created for every response, even those that never show an error.
        status = new AlertDialogSingleButton(this);

        try {
            // OTP verification: a code of 0 stores the verify response as the token body and asks
            // for a token; any other code shows the server's error text.
            if (requestTag.equalsIgnoreCase("https://traffic-app.example/api/users/verify")) {
                Gson gson = new Gson();
                ErrorResponse errorResponse = gson.fromJson(json, ErrorResponse.class);

                if (errorResponse.code == 0) {
                    authCode = json;
                    doRequest("https://app.example/api/auth/getToken");
                    // Dismissed after the token request starts. If otps is null, the exception is
                    // caught by the outer catch, but the token request has already been sent.
                    otps.dismiss();
                } else {
                    // errorMang is unshown; any literal text "null" in its result is stripped
                    // before display.
                    status.setParamenters("Error", "" + errorMang(json).replace("null", ""), null, false);
                    status.show();
                }
            } else if (requestTag.equalsIgnoreCase("https://app.example/api/users")) {
                JSONArray jsonArray;
                try {
                    // Reads only the first JSON value to decide between array and object without
                    // parsing the body twice.
                    Object json_ObjectArray = new JSONTokener(json).nextValue();
                    if (json_ObjectArray instanceof JSONArray) {
                        jsonArray = new JSONArray(json);
                        if (jsonArray != null && jsonArray.length() > 0) {
                            // A non-empty array counts as a completed sign-up; the whole array
                            // text becomes the token request body. An empty array does nothing.
                            authCode = json;
                            doRequest("https://app.example/api/auth/getToken");
                        }
                    } else if (json_ObjectArray instanceof JSONObject) {
                        Gson gson = new Gson();
                        OTP otp = gson.fromJson(json, OTP.class);
                        ErrorResponse res = gson.fromJson(json, ErrorResponse.class);
                        // A non-zero OTP id opens the OTP dialog, which is given an intent to
                        // ChallansHomeActivity that clears the task.
                        if (otp.id != 0) {
                            otps = new AlertDialogOTP(this);
                            nextIntent = new Intent(this, ChallansHomeActivity.class);
                            nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            otps.setParamenters(nextIntent, null, 2, true, otp.id);
                            otps.show();
                        }
                        // Both models are parsed from the same object. A code of 0 stops here;
                        // otherwise the error dialog is shown as well, even if the OTP dialog was
                        // opened just above.
                        if (res.code == 0) {
                            return;
                        }
                        status.setParamenters("Error", "" + errorMang(json).replace("null", ""), null, false);
                        status.show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (requestTag.equalsIgnoreCase("https://app.example/api/auth/getToken")) {
                if (json != null) {
                    Gson gson = new Gson();
                    Authentication authentication = gson.fromJson(json, Authentication.class);
                    // Stores the token and then reads it back from the database, so the userId
                    // check below tests what was saved, not the parsed object.
                    Utils.db.InsertAndUpdateOAuth(authentication);

                    if (!Utils.db.getOAuth().userId.equalsIgnoreCase("")) {
                        nextIntent = new Intent(this, ChallansHomeActivity.class);
                        // NEW_TASK with CLEAR_TASK removes the sign-up and login screens from the
                        // back stack, so Back from home does not return here.
                        nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                        startActivity(nextIntent);
                        finish();
                    } else {
                        // A token saved with an empty userId is treated as a server error, and the
                        // user stays on this screen.
                        status.setParamenters("Error", "Server Error", null, false);
                        status.show();
                    }
                } else {
                    status.setParamenters("Error", "Server Error", null, false);
                    status.show();
                }
            } else if (requestTag.equalsIgnoreCase("Facebook")) {
                // Facebook and Gmail responses are not checked: any body becomes the token request
                // body.
                authCode = json;
                doRequest("https://app.example/api/auth/getToken");
            } else if (requestTag.equalsIgnoreCase("Gmail")) {
                authCode = json;
                doRequest("https://app.example/api/auth/getToken");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }


    /**
     * Form body for the users endpoint. On a fresh object accumulate stores single values, just as
     * put would; the retype text is sent along with the password.
     */
    @Override
    public String getValues() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.accumulate("mobile", mobileEd.getText().toString());
            jsonObject.accumulate("email", emailEd.getText().toString());
            jsonObject.accumulate("password", password.getText().toString());
            jsonObject.accumulate("retype", retype.getText().toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public boolean isValidRetype(final String retpye) {

        // TextUtils.equals compares the String with the Editable character by character, so
        // matching text passes even though the types differ.
        return TextUtils.equals(retpye, password.getText());

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to the Facebook callback manager; without this the LoginButton
        // callbacks registered in onCreate never fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Dismisses the progress dialog started by either social button, whichever flow returned.
        dissProgress();
        if (requestCode == RC_SIGN_IN) {
            // A null data intent, as on cancel, is passed to the Google API unchanged;
            // handleSignInResult then sends nothing unless the result is a success.
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            Log.d("", "handleSignInResult:" + result.isSuccess());
            handleSignInResult(result);

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        //Not implemented yet
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.singup);
        textView = (TextView) findViewById(R.id.log_lable2);
        button = (Button) findViewById(R.id.sing_button);
        mobileEd = (EditText) findViewById(R.id.mobile);
        emailEd = (EditText) findViewById(R.id.email_edit);
        password = (EditText) findViewById(R.id.password);
        retype = (EditText) findViewById(R.id.re_password);
        faceBook = (LoginButton) findViewById(R.id.login_button);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        face_Book = (ImageButton) findViewById(R.id.face_book);
        gmail_button = (ImageButton) findViewById(R.id.gmail_button);

        emailLayout = (TextInputLayout) findViewById(R.id.input_layout_email);
        passwordLayout = (TextInputLayout) findViewById(R.id.input_layout_password);
        retypeLayout = (TextInputLayout) findViewById(R.id.input_layout_repassword);
        mobileLayout = (TextInputLayout) findViewById(R.id.input_layout_mobile_no);

        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        skip = (Button) findViewById(R.id.skip);

        content = new SpannableString(getString(R.string.login));
        // Underlines the whole login label so it reads as a link; tapping it opens LoginActivity
        // and keeps this screen on the back stack.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextIntent = new Intent(SignupActivity.this,
                        LoginActivity.class);
                startActivity(nextIntent);

            }
        });

        emailEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Checks the full field text on every change, so the error appears from the first
                // character until the address is complete.
                if (!isValidEmailAddress(emailEd.getText().toString())) {
                    emailLayout.setErrorEnabled(true);
                    emailLayout.setError("Invalid Email");
                } else {
                    emailLayout.setErrorEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         *
         * Password checking pattetn
         *
         */
        password.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!isValidPassword(password.getText().toString())) {
                    passwordLayout.setErrorEnabled(true);
                    // The error text comes from the same string resource the submit button uses
                    // for the password.
                    passwordLayout.setError(getText(R.string.invalid_password));
                } else {
                    passwordLayout.setErrorEnabled(false);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        retype.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Compares the retype field with the password as it is now; editing the password
                // later does not update this error until the retype field changes again.
                if (TextUtils.equals(password.getText().toString(), retype.getText().toString())) {
                    retypeLayout.setErrorEnabled(false);
                } else {
                    retypeLayout.setErrorEnabled(true);
                    retypeLayout.setError("password not match");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mobileEd.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Only the length is checked here: 9 characters show the error and 10 or more
                // clear it. NullChecker is inherited and unshown.
                if (NullChecker(mobileEd.getText().toString()).length() < 10) {
                    mobileLayout.setErrorEnabled(true);
                    mobileLayout.setError("Enter valid mobile no");

                } else {
                    mobileLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        face_Book.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                // Sets the read permissions on the hidden LoginButton and clicks it in code, so
                // the SDK's login flow starts from the custom image button.
                faceBook.setReadPermissions(Arrays.asList(
                        "public_profile", "email", "user_photos", "user_birthday"));
                faceBook.performClick();
            }
        });

        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in order and only the first invalid one gets an error;
                // the users request is sent only when all four pass.
                if (!isValidEmailAddress(emailEd.getText().toString())) {
                    emailEd.setError(getText(R.string.invalid_email));
                } else if (!isValidPhoneNumber(mobileEd.getText().toString())) {
                    mobileEd.setError(getText(R.string.invalid_moblie));
                } else if (!isValidPassword(password.getText().toString())) {
                    password.setError(getText(R.string.invalid_password));
                } else if (!isValidRetype(retype.getText().toString())) {
                    retype.setError(getText(R.string.password_match));
                } else {
                    doRequest("https://app.example/api/users");
                }
            }
        });

        skip.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Finishes on any touch event, including the first ACTION_DOWN, and returns false
                // so the touch is not consumed.
                finish();
                return false;
            }
        });


        // Must exist before registerCallback and before onActivityResult forwards any result to
        // it.
        callbackManager = CallbackManager.Factory.create();
        List<String> permissionNeeds = Arrays.asList(
                "user_photos", "email", "user_birthday",
                "public_profile", "AccessToken");
        faceBook.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onCancel() {
                dissProgress();
                System.out.println("onCancel");
            }

            @Override
            public void onError(FacebookException exception) {
                System.out.println("onError");
                dissProgress();
            }

            @Override
            public void onSuccess(LoginResult loginResult) {
                System.out.println("onSuccess");
                String accessToken = loginResult.getAccessToken()
                        .getToken();
                GraphRequest request = GraphRequest
                        .newMeRequest(
                                loginResult.getAccessToken(),
                                new GraphRequest.GraphJSONObjectCallback() {

                                    @Override
                                    public void onCompleted(
                                            JSONObject object,
                                            GraphResponse response) {
                                        // Logs out of the Facebook SDK as soon as the profile
                                        // arrives, so the next tap starts a fresh login.
                                        LoginManager.getInstance()
                                                .logOut();
                                        try {
                                            // A missing id throws JSONException, which skips the
                                            // rest of the block, so no request is sent and the
                                            // progress dialog stays open.
                                            String faceBookId = object.getString("id");
                                            fid = faceBookId;
                                            try {
                                                // The picture address is built from the id alone, so
                                                // fimage is set even when the profile lacks the
                                                // other fields.
                                                URL profile_pic = new URL(
                                                        "http://graph.facebook.com/" + faceBookId + "/picture?type=large");
                                                fimage = profile_pic.toString();
                                                if (object.has("name")) {
                                                    fname = object
                                                            .getString("name");
                                                    Log.i("profile_pic", "" + fname);
                                                }
                                                if (object.has("gender"))
                                                    fgender = object
                                                            .getString("gender");
                                                if (object.has("birthday"))
                                                    fbirthday = object
                                                            .getString("birthday");
                                                if (object.has("email"))
                                                    femail = object
                                                            .getString("email");
                                            } catch (MalformedURLException e) {
                                                e.printStackTrace();
                                            }
                                            // The social-login request follows once the profile
                                            // fields are filled; doRequest reads them through
                                            // getValuesFacebook.
                                            dissProgress();
                                            doRequest("Facebook");
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }

                                });
                Bundle parameters = new Bundle();
                // Asks the Graph API only for these profile fields; any field the user did not
                // grant is simply missing from the result.
                parameters.putString("fields",
                        "id,name,email,gender, birthday");
                request.setParameters(parameters);
                request.executeAsync();
            }
        });


        // Configure sign-in to request the user's ID, email address, and basic
        // profile. ID and basic profile are included in DEFAULT_SIGN_IN.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build();

        // Build a GoogleApiClient with access to the Google Sign-In API and the
        // options specified by gso.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();

        // Shows progress before starting Google sign-in; onActivityResult dismisses it whatever
        // the result.
        gmail_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showProgress();
                signIn();
            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Runs on every stop, including when sign-in dialogs cover the screen, so the cached
        // Google account does not carry over to the next visit.
        signOut();
    }


}
