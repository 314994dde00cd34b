/*
 * Runs the sign-in screen: a username/password form plus Facebook and Google buttons, all ending
 * in the same two-step exchange with the backend. Each path calls doRequest with a key (one of two
 * auth URLs, or "Facebook" or "Gmail"), doRequest builds an HttpPostData with the matching JSON
 * body, and parseJsonResponse branches on the same key when a reply arrives. The first reply, from
 * the users or socialLoginCheck endpoint, is kept in authCode and sent as the body of the getToken
 * request. A non-empty access token in that second reply is stored through Utils.db and opens
 * ChallansHomeActivity. Social profile data is staged in string fields by the SDK callbacks before
 * the request body is built, and onStop logs out of both providers.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.text.SpannableString;
import android.text.method.PasswordTransformationMethod;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.AlertDialogSingleButton;
import com.garvorio.userapp.utils.Utils;
import com.facebook.AccessToken;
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
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.Gson;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class LoginActivity extends BaseActivity implements
        GoogleApiClient.OnConnectionFailedListener {

    private Button login, skip;
    private ImageButton gmail_button;
    private EditText emailinput, password;
    private String json = "";
    private TextView textView;
    /**
     * Request code that onActivityResult matches to tell the Google sign-in result apart from
     * other results, such as the Facebook login's.
     */
    private static final int RC_SIGN_IN = 9001;
    private GoogleApiClient mGoogleApiClient;
    /**
     * Holds the raw body of the first server reply (users or socialLoginCheck) and is posted
     * unchanged as the body of the getToken request, so it must be set before doRequest is called
     * with the getToken URL.
     */
    private String authCode = null;
    private TextInputLayout inputLayoutEmail, inputLayoutPassword;
    private TelephonyManager mTelephonyManager;
    private ScrollView scrollView;
    /**
     * Profile values staged by the Facebook Graph callback (f-prefixed) and by handleSignInResult
     * (g-prefixed), then read by getValuesFacebook and getValuesGmail. They start as "" so absent
     * fields go out as empty strings, and they keep their values across attempts while the
     * activity lives.
     */
    private String mobile = "", email = "", authcode = "", femail = "",
            fname = "", fimage = "", fgender = "", fbirthday = "", fid = "",
            gname = "", gid = "", gemail = "", gimage = "";
    private static final int PERMISSIONS_REQUEST_READ_PHONE_STATE = 999;
    private ImageButton face_Book;
    private LoginButton faceBook;
    private CallbackManager callbackManager;
    /**
     * Rebuilt at the start of every parseJsonResponse call and shown only on the error branches.
     */
    private AlertDialogSingleButton status;

    /**
     * Builds the socialLoginCheck body from the f-prefixed fields. mobile and dob are always
     * empty, and userType is fixed to "Facebook". If a put fails, the exception is printed and
     * whatever keys were already added are still returned.
     */
    private String getValuesFacebook() {
        JSONObject j = null;
        j = new JSONObject();
        try {
            j.put("email", femail);
            j.put("appId", fid);
            j.put("userType", "Facebook");
            j.put("mobile", "");
            j.put("name", fname);
            j.put("gender", fgender);
            j.put("picture", fimage);
            j.put("dob", "");
            j.put("pushToken", "" + tokenFire);
            j.put("imeiNumber", "" + getIMEI());
            j.put("version", "1.3.11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * Same shape as getValuesFacebook but filled from the g-prefixed fields, with userType
     * "Google" and gender always empty, because the Google account data gives none.
     */
    private String getValuesGmail() {
        JSONObject j = null;
        j = new JSONObject();
        try {
            j.put("email", gemail);
            j.put("appId", gid);
            j.put("userType", "Google");
            j.put("mobile", "");
            j.put("name", gname);
            j.put("gender", "");
            j.put("picture", gimage);
            j.put("dob", "");
            j.put("pushToken", "" + tokenFire);
            j.put("imeiNumber", "" + getIMEI());
            j.put("version", "1.3.11");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return j.toString();
    }

    /**
     * Copies the signed-in account's name, email, id and photo URL into the g fields, then starts
     * the Gmail request. If any getter throws, for example when there is no photo URL, the
     * exception is printed and the request still goes out with the fields set so far. A failed
     * sign-in sends nothing.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        Log.d("", "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {

            final GoogleSignInAccount acct = result.getSignInAccount();
            try {
                gname = acct.getDisplayName();
                gemail = acct.getEmail();
                gid = acct.getId();
                gimage = acct.getPhotoUrl().toString();
                Log.d("", "handleSignInResult:" + acct.getDisplayName());
                Log.d("", "handleSignInResult:" + acct.getEmail());
                Log.d("", "handleSignInResult:" + acct.getId());
                Log.d("", "handleSignInResult:" + acct.getPhotoUrl());

            } catch (Exception e) {
                e.printStackTrace();
            }

            doRequest("Gmail");
        }
    }

    /**
     * Requires at least 8 characters drawn only from letters, digits and $@!%*?&, with at least
     * one lowercase letter, one uppercase letter, one digit and one of those symbols. For example,
     * "Abcdef1!" passes, while "abcdef1!" fails because it has no uppercase letter and "Abcdef12"
     * fails because it has no symbol.
     */
    public static boolean isValidPassword(final String password) {

        Pattern pattern;
        Matcher matcher;

        String PASSWORD_PATTERN = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?&])[A-Za-z\\d$@$!%*?&]{8,}";

        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);

        // matches() tests the whole string, so a single character outside the allowed set, such as
        // a space, rejects it.
        return matcher.matches();

    }

    /**
     * Launches the Google account picker. Its result returns through onActivityResult under
     * RC_SIGN_IN.
     */
    private void signIn() {
        Intent signInIntent = Auth.GoogleSignInApi
                .getSignInIntent(mGoogleApiClient);
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    /**
     * Connects the client and signs out of Google once connected. The callback unregisters itself
     * on its first onConnected, so the sign-out runs once for this call. Exceptions are printed
     * and swallowed, so onStop can call this safely even before any sign-in.
     */
    private void signOut() {
        try {
            mGoogleApiClient.connect();
            mGoogleApiClient
                    .registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                        @Override
                        public void onConnected(@Nullable Bundle bundle) {
                            mGoogleApiClient.unregisterConnectionCallbacks(this);
                            if (mGoogleApiClient.isConnected()) {
                                Auth.GoogleSignInApi.signOut(mGoogleApiClient)
                                        .setResultCallback(new ResultCallback<Status>() {
                                            @Override
                                            public void onResult(
                                                    @NonNull Status status) {
                                                // Nothing to do...
                                            }
                                        });
                            }
                        }

                        @Override
                        public void onConnectionSuspended(int i) {
                            // Nothing to do...
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Maps a request key to its endpoint and body. The key itself is passed on as the fourth
     * HttpPostData argument, and parseJsonResponse branches on these same four keys.
     */
    @Override
    public void doRequest(String url) {

        // With no network, an alert is shown and nothing is sent.
        if (!isOnline(LoginActivity.this)) {
            showAlert(getString(R.string.network_error));
            return;
        }

        if (url
                .equalsIgnoreCase("https://portal.example/api/auth/users")) {
            postRequest = new HttpPostData("Please wait...", "https://portal.example/api/auth/users",
                    getValues(), url, "", LoginActivity.this);
        } else if (url
                .equalsIgnoreCase("https://portal.example/api/auth/getToken")) {
            // The body here is authCode, the stored reply from the previous step, not freshly
            // built JSON.
            postRequest = new HttpPostData("Please wait logging..",
                    "https://portal.example/api/auth/getToken", authCode,
                    url, "", LoginActivity.this);
        } else if (url.equalsIgnoreCase("Facebook")) {
            // Facebook and Gmail post to the same socialLoginCheck endpoint and differ only in the
            // body and the key.
            postRequest = new HttpPostData("Please wait logging..",
                    "https://portal.example/api/auth/socialLoginCheck",
                    getValuesFacebook(), url, "", LoginActivity.this);
        } else if (url.equalsIgnoreCase("Gmail")) {
            postRequest = new HttpPostData("Please wait logging..",
                    "https://portal.example/api/auth/socialLoginCheck",
                    getValuesGmail(), url, "", LoginActivity.this);
        } else {
            // Returning on an unknown key keeps execute from being called on whatever postRequest
            // held before.
            return;
        }
        postRequest.execute();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the Facebook CallbackManager so the LoginButton callback
        // registered in onCreate can fire.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Closes the progress shown by either social button before the result is handled,
        // whichever provider returned.
        dissProgress();
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi
                    .getSignInResultFromIntent(data);
            Log.d("", "handleSignInResult:" + result.isSuccess());
            handleSignInResult(result);
        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    }

    /**
     * Body for the password login. On a fresh object accumulate acts like put, because each key
     * appears once. A JSONException returns Utils.EMPTY_STRING instead of a partial object.
     */
    @Override
    public String getValues() {
        JSONObject j = null;
        j = new JSONObject();
        try {
            j.accumulate("username", emailinput.getText().toString());
            j.accumulate("password", password.getText().toString());
            j.accumulate("imeiNo", "" + getIMEI());
            j.accumulate("pushToken", "" + tokenFire);
            j.accumulate("version", "1.3.11");
            j.accumulate("userType", "Citizen");
        } catch (JSONException e) {
            e.printStackTrace();
            return Utils.EMPTY_STRING;
        }
        return j.toString();
    }

    /**
     * Binds the form views, then wires up three flows: the password login on the Login button,
     * Facebook through a hidden LoginButton driven by an image button, and Google Sign-In through
     * the gmail image button with an auto-managed GoogleApiClient.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.login);
        inputLayoutEmail = (TextInputLayout) findViewById(R.id.input_layout_email);
        inputLayoutPassword = (TextInputLayout) findViewById(R.id.input_layout_password);

        textView = (TextView) findViewById(R.id.sign);
        skip = (Button) findViewById(R.id.skip);
        login = (Button) findViewById(R.id.Login);
        emailinput = (EditText) findViewById(R.id.email_edit);
        password = (EditText) findViewById(R.id.password);
        scrollView = (ScrollView) findViewById(R.id.scrollView1);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.setHorizontalScrollBarEnabled(false);

        face_Book = (ImageButton) findViewById(R.id.face_bookl);
        gmail_button = (ImageButton) findViewById(R.id.gmail_buttonl);
        faceBook = (LoginButton) findViewById(R.id.login_button);
        // Underlines the whole signup label by spanning from 0 to its full length, and does the
        // same for the forgot-password label below.
        SpannableString content = new SpannableString(getString(R.string.signup));
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        textView.setText(content);
        TextView forgot = (TextView) findViewById(R.id.lable_forgot);
        SpannableString content1 = new SpannableString(getString(R.string.forgot));
        content1.setSpan(new UnderlineSpan(), 0, content1.length(), 0);
        forgot.setText(content1);

        // Masks the password characters on screen.
        password.setTransformationMethod(new PasswordTransformationMethod());

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                nextIntent = new Intent(LoginActivity.this,
                        SignupActivity.class);
                startActivity(nextIntent);
            }
        });
        forgot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {

                nextIntent = new Intent(LoginActivity.this,
                        ForgotPasswordRestActivity.class);
                startActivity(nextIntent);
            }
        });

        // Finishes the activity on any touch event reaching the skip button, not only on a click.
        // Returning false lets the event continue to the button.
        skip.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                finish();
                return false;
            }
        });


        login.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The email field is checked only for blank input. A non-blank value goes straight
                // to the password rule and then to the users request.
                if (emailinput.getText().toString().trim().equals("")) {
                    emailinput.setError("plz enter your email");
                } else if (LoginActivity.isValidPassword(password.getText().toString())) {

                    FirebaseInstanceId.getInstance().getToken();

                    doRequest("https://portal.example/api/auth/users");
                } else {
                    password.setError(getText(R.string.invalid_password));
                }

            }
        });

        face_Book.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress();
                // Sets the Facebook read permissions on the hidden LoginButton, then clicks it, so
                // its login flow and callback run from this image button.
                faceBook.setReadPermissions(Arrays.asList("public_profile",
                        "email", "user_photos", "user_birthday"));
                faceBook.performClick();

            }
        });

        // Must be created before registerCallback and before any onActivityResult forwarding that
        // uses it.
        callbackManager = CallbackManager.Factory.create();
        Arrays.asList("user_photos", "email",
                "user_birthday", "public_profile", "AccessToken");
        faceBook.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        System.out.println("onSuccess");

                        AccessToken accessToken = loginResult.getAccessToken();

                        // The access token is used only to build the Graph "me" request below.
                        final String token = accessToken.getToken();

                        GraphRequest request = GraphRequest
                                .newMeRequest(
                                        loginResult.getAccessToken(),
                                        new GraphRequest.GraphJSONObjectCallback() {
                                            @Override
                                            public void onCompleted(
                                                    JSONObject object,
                                                    GraphResponse response) {
                                                Log.i("LoginActivity",
                                                        response.toString());

                                                // Logs out of the Facebook SDK as soon as the
                                                // profile arrives. The fields below are read from
                                                // the object already returned, so they do not depend
                                                // on the session.
                                                LoginManager.getInstance()
                                                        .logOut();
                                                try {

                                                    // getString throws JSONException when "id" is
                                                    // absent, which skips everything below, including
                                                    // the backend request.
                                                    String userid = (object
                                                            .getString("id"));
                                                    fid = userid;

                                                    try {
                                                        // The picture URL is built from the user id. If
                                                        // constructing it throws, none of name, gender,
                                                        // birthday or email is read in this pass, but the
                                                        // code still reaches dissProgress.
                                                        URL profile_pic = new URL(
                                                                "http://graph.facebook.com/"
                                                                        + userid
                                                                        + "/picture?type=large");
                                                        Log.i("profile_pic",
                                                                profile_pic
                                                                        + "");

                                                        fimage = profile_pic
                                                                .toString();
                                                        if (object
                                                                .has("name")) {
                                                            fname = (object
                                                                    .getString("name"));

                                                            Log.i("profile_pic",
                                                                    fname
                                                                            + "");
                                                        }
                                                        if (object
                                                                .has("gender")) {
                                                            fgender = (object
                                                                    .getString("gender"));

                                                            Log.i("profile_pic",
                                                                    fgender
                                                                            + "");

                                                        }
                                                        if (object
                                                                .has("birthday")) {
                                                            fbirthday = (object
                                                                    .getString("birthday"));

                                                            Log.i("profile_pic",
                                                                    fbirthday
                                                                            + "");
                                                        }
                                                        if (object
                                                                .has("email")) {
                                                            femail = (object
                                                                    .getString("email"));
                                                        }
                                                    } catch (MalformedURLException e) {
                                                        e.printStackTrace();
                                                    }

                                                    dissProgress();

                                                    // The Facebook request is sent only when fname is
                                                    // non-empty. A profile without a name, and no name
                                                    // left from an earlier attempt, stops the flow here.
                                                    if (!fname
                                                            .equalsIgnoreCase("")) {
                                                        doRequest("Facebook");
                                                    }

                                                } catch (JSONException e) {

                                                    e.printStackTrace();
                                                }

                                            }
                                        });
                        Bundle parameters = new Bundle();
                        // Limits the Graph "me" reply to these fields. Each one the callback reads
                        // is guarded by has(), except id.
                        parameters.putString("fields",
                                "id,name,email,gender, birthday");
                        request.setParameters(parameters);
                        // Runs off the main thread, and onCompleted above receives the result.
                        request.executeAsync();

                    }

                    @Override
                    public void onCancel() {
                        System.out.println("onCancel");
                        dissProgress();
                    }

                    @Override
                    public void onError(FacebookException error) {
                        dissProgress();
                        System.out.println("onError");
                        Log.v("LoginActivity", String.valueOf(error.getCause()));

                    }
                });

        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(
                GoogleSignInOptions.DEFAULT_SIGN_IN).requestEmail().build();
        // enableAutoManage ties the client to this activity's lifecycle and sends connection
        // failures to onConnectionFailed, which does nothing.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso).build();

        gmail_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showProgress();
                signIn();
            }

        });

    }

    /**
     * Signs out of both Google and Facebook whenever the activity stops, so no provider session is
     * kept after leaving this screen.
     */
    @Override
    protected void onStop() {
        super.onStop();
        try {
            signOut();
            LoginManager.getInstance().logOut();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Continues the two-step exchange. A users, Facebook or Gmail reply becomes authCode and
     * triggers getToken, and a getToken reply with a non-empty access token is saved before the
     * home screen opens. Any exception, including a parse failure, is printed and swallowed.
     */
    @Override
    public void parseJsonResponse(String response, String requestService) {
        try {
            status=new AlertDialogSingleButton(this);
            if (requestService.equalsIgnoreCase("https://portal.example/api/auth/users")) {
                Object json = null;
                try {
                    // nextValue peeks at the first JSON value to tell an array from an object
                    // without parsing the reply twice as the wrong type.
                    json = new JSONTokener(response).nextValue();

                    if (json instanceof JSONArray) {
                        JSONArray jsonArray = new JSONArray(response);
                        // A non-empty array counts as success and is stored whole. An empty array
                        // ends the flow with no message.
                        if (jsonArray != null && jsonArray.length() > 0) {
                            authCode = response;
                        } else {
                            return;
                        }
                    } else if (json instanceof JSONObject) {

                        // An object reply is read as an ErrorResponse. A non-zero code shows the
                        // error text with every "null" substring removed, while code 0 is treated
                        // as success and stored like the array case.
                        ErrorResponse error = new Gson().fromJson(response, ErrorResponse.class);
                        if (error.code != 0) {
                            status.setParamenters(
                                    "Error","" + errorMang(response).replace("null", ""), null, false);
                            status.show();
                            return;
                        }
                        authCode = response;
                    } else {
                        // Any other top-level value, such as a bare string or number, ends the
                        // flow silently.
                        return;
                    }
                    doRequest("https://portal.example/api/auth/getToken");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            } else if (requestService.equalsIgnoreCase("https://portal.example/api/auth/getToken")) {

                Authentication authentication = new Gson().fromJson(response, Authentication.class);
                // An empty access token shows the error dialog and stops, so nothing is stored and
                // the screen stays on login.
                if (authentication.accessToken.equalsIgnoreCase("")) {
                    status.setParamenters("Error", "" + errorMang(response).replace("null", ""), null, false);
                    status.show();
                    return;
                }

                Utils.db.InsertAndUpdateOAuth(authentication);
                nextIntent = new Intent(LoginActivity.this,
                        ChallansHomeActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the back stack, so pressing back from
                // the home screen does not return here.
                nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(nextIntent);
            } else if (requestService.equalsIgnoreCase("Facebook")) {
                // The socialLoginCheck reply is passed on unchecked as the getToken body, and the
                // same happens for Gmail below.
                authCode = response;
                doRequest("https://portal.example/api/auth/getToken");
            } else if (requestService.equalsIgnoreCase("Gmail")) {
                authCode = response;
                doRequest("https://portal.example/api/auth/getToken");
            } else {
                return;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

}
