/*
 * Lets a signed-in user change their password. setContentViewNew inflates the layout and assigns
 * every field and button reference, so onCreate must call it before attaching listeners. While the
 * user types, the new-password and retype fields show inline errors on their TextInputLayout
 * wrappers. Pressing update repeats both checks and, only if both pass, calls doRequest, which
 * sends getValues' JSON body through HttpPutData with the access token. parseJsonResponse handles
 * a reply for the same endpoint key and shows an alert when the body is a JSON object.
 */
package com.garvorio.userapp;

import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.network.HttpPutData;
import com.garvorio.userapp.utils.AlertDialogSingleButton;
import com.google.gson.Gson;

import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class UpdatePasswordActicity extends BaseViewActivity {

    EditText currentPassword,newPassword,retypePassword;
    Button updateButton;
    private String url = "",bearer ="";
    private AlertDialogSingleButton status;
    private TextInputLayout passwordText;
    private TextInputLayout repasswordText;

    /**
     * matches() must cover the whole string: at least eight characters taken only from letters,
     * digits and the listed symbols, with at least one lowercase letter, one uppercase letter, one
     * digit and one symbol. For example "Abcdef1!" passes, "abcdef1!" fails for lack of an
     * uppercase letter, and "Abcdef1#" fails because # is not in the allowed set.
     */
    public static boolean isValidPassword(String str){
        Pattern ptrn = Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?&])[A-Za-z\\d$@$!%*?&]{8,}");
        boolean isMatch = ptrn.matcher(str).matches();
        if(isMatch){

            return true;
        }else if(!isMatch){

            return false;
        }
        return false;
    }
    @Override
    public void doRequest(String url) {
        // The network check comes first, so with no connection only an alert appears and nothing
        // is sent.
        if(!isOnline(this)){
            showAlert(getString(R.string.network_error));
        }else if (url.equalsIgnoreCase("https://traffic-app.example/api/users/userId/resetPassword")){
            // The "userId" segment is replaced with the signed-in user's id to give the concrete
            // address. The unchanged template stays in the parameter and is passed separately to
            // HttpPutData, matching the key parseJsonResponse compares against.
            this.url = "https://traffic-app.example/api/users/userId/resetPassword".replace("userId",authentication.userId);
            this.bearer = authentication.accessToken;
            putRequest = new HttpPutData("Please wait...",this.url, getValues(),url,bearer,this);
            putRequest.execute();
        }
    }

    @Override
    public String getValues() {
        // Builds {"oldPassword","newPassword","retype"} from the fields' current text. If a
        // JSONException is thrown, the keys added before it are still returned.
        JSONObject parent = new JSONObject();

        try {
            parent.accumulate("oldPassword", currentPassword.getText().toString());
            parent.accumulate("newPassword", newPassword.getText().toString());
            parent.accumulate("retype", retypePassword.getText().toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
        return parent.toString();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the listener setup, because updateButton and the EditText and
        // TextInputLayout fields are null until this call assigns them.
        setContentViewNew(R.layout.change_pass);
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = null;
                int resId ;
                // The checks run in order, and only the first failure is flagged. For example, a
                // valid new password "Abcdef1!" with retype "Abcdef1?" reaches the second branch
                // and marks retypePassword.
                if(!isValidPassword(newPassword.getText().toString())){
                    editText = newPassword;
                    resId = R.string.invalid_password;
                }else if(!isValidRetype(retypePassword.getText().toString())){
                    editText = retypePassword;
                    resId = R.string.password_match;
                }else{
                    doRequest("https://traffic-app.example/api/users/userId/resetPassword");
                    return;
                }
                // editText is non-null here, because both branches that reach this line assign it.
                editText.setError(getText(resId));
            }
        });
        /**
         * This is the code which checks the valid password while typing
         */
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String str = newPassword.getText().toString();
                 if(!isValidPassword(str)){
                    // The error text is set on the wrapping TextInputLayout and is cleared by
                    // disabling its error once the text becomes valid.
                    passwordText.setErrorEnabled(true);
                    passwordText.setError(getText(R.string.invalid_password));
                }else{

                     passwordText.setErrorEnabled(false);
                 }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        /**
         *  This is the code which checks that the retyped password matches while typing
         */
        retypePassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // This comparison runs only when the retype field changes, so later edits to the
                // new-password field alone leave this error state as it was.
                if (TextUtils.equals(newPassword.getText().toString(), retypePassword.getText().toString())) {
                    repasswordText.setErrorEnabled(false);

                } else {
                    repasswordText.setErrorEnabled(true);
                    repasswordText.setError("password not match");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    @Override
    public void parseJsonResponse(String responseText, String url) {
        status = new AlertDialogSingleButton(this);
        if (url.equalsIgnoreCase("https://traffic-app.example/api/users/userId/resetPassword")){
            try {
                // nextValue reads the top-level JSON value to tell an array from an object. Array
                // bodies show nothing; object bodies produce an alert whose text comes from
                // errorMang. Text that is not valid JSON throws JSONException, which is caught
                // here, so no alert appears.
                Object json = new JSONTokener(responseText).nextValue();
                if (json instanceof JSONArray) {
                    JSONArray jsonArray = new JSONArray(responseText);
                    if(jsonArray != null){
                        int len = jsonArray.length();
                    }
                } else if (json instanceof JSONObject) {
                    String msg ="";
                    Gson gson =  new Gson();

                    ErrorResponse erResponse = gson.fromJson(responseText,ErrorResponse.class);
                    if(erResponse.code == 0){
                        msg = errorMang(responseText);
                    }else{
                        msg = errorMang(responseText);
                    }
                    showAlert(msg);
                }
            }catch (JSONException e){
                e.printStackTrace();
            }
        }
    }

    public boolean isValidRetype(String retype)
    {
        // When the two values are not both Strings, TextUtils.equals compares them character by
        // character, so a String and the field's Editable holding the same text count as equal.
        if (TextUtils.equals(retype, newPassword.getText())) {

            return true;
        } else {
                  return false;
        }
    }

    @Override
    public void setContentViewNew(int resourceId) {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The view is inflated without a parent and then added to linear_base, the container
        // supplied by BaseViewActivity.
        View contentView = inflater.inflate(resourceId,null);
        linear_base.addView(contentView);
        getSupportActionBar().setDisplayUseLogoEnabled(false);
        toolbar.setTitle("");
        toolbar_title.setText("Change Password");
        navigationView.getMenu().getItem(0).setChecked(true);
        // Turns off the drawer indicator and shows a back arrow in its place; tapping it calls
        // onBackPressed instead of opening the drawer.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.backarrow);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        bottomNavigationView.getMenu().getItem(0).setCheckable(false);
        // These lookups must follow addView, because the inflated views can only be found once
        // they are attached.
        currentPassword = (EditText) linear_base.findViewById(R.id.current_password);
        newPassword = (EditText) linear_base.findViewById(R.id.new_password);
        retypePassword = (EditText) linear_base.findViewById(R.id.retype_new_password);
        updateButton = (Button) linear_base.findViewById(R.id.update_password);
        passwordText =(TextInputLayout)findViewById(R.id.text_npassword);
        repasswordText=(TextInputLayout)findViewById(R.id.text_retypePass);

    }
}
