/*
 * Resets a forgotten password on one screen in two stages. The send button posts the trimmed user
 * name. When parseJsonResponse gets an object reply with a nonzero id, it opens an OTP dialog.
 * When a reply tagged with the verify-OTP URL arrives with a non-empty userId, that id is kept in
 * idUser and the email field is swapped for the two password fields. The reset button checks those
 * fields and posts idUser with both passwords, so verification has to succeed first or an empty
 * userId is sent.
 */
package com.garvorio.userapp;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.garvorio.userapp.mvc.ErrorResponse;
import com.garvorio.userapp.mvc.OTP;
import com.garvorio.userapp.mvc.User;
import com.garvorio.userapp.network.HttpPostData;
import com.garvorio.userapp.utils.AlertDialogOTP;
import com.garvorio.userapp.utils.AlertDialogSingleButton;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ForgotPasswordRestActivity extends BaseActivity
{
	private Button sendOtpButton;
	private Button resetButton;
	private Button skip;
	EditText emailEdit;
	private EditText password;
	private EditText retype;
	private AlertDialogSingleButton status;
	private AlertDialogOTP otps;
	private String idUser="";
	TextInputLayout newPasswordLayout,retypePasswordLayout,emailLayout;
	/**
	 * Matches the whole string against a lookahead pattern. For example "Abcdef1!" passes: it has
	 * 8 characters, a lower case letter, an upper case letter, a digit and '!'. "abcdef1!" fails
	 * because it has no upper case letter, and "Ab1!" fails the {8,} length. Any character outside
	 * the listed set, such as a space, also makes it fail.
	 */
	public  static boolean isValidPassword(String password) {

		// at least 8 characters with a lower case letter, an upper case letter, a digit and a special character
		String PASS_PATTERN = "^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[$@$!%*?&])[A-Za-z\\d$@$!%*?&]{8,}";


		Pattern pattern = Pattern.compile(PASS_PATTERN);
		Matcher matcher = pattern.matcher(password);

		return matcher.matches();


	}
	/**
	 * The type string is both the endpoint and the tag that parseJsonResponse compares against.
	 * The connectivity check runs first, so no request is built while offline.
	 */
	@Override
	public void doRequest(String type)
	{
		if (!isOnline(this))
		{

			showAlert(getString(R.string.network_error));

			return;
		}
		if (type.equalsIgnoreCase("https://api.example/api/users/forgotPassword"))
		{
			postRequest = new HttpPostData("", "https://api.example/api/users/forgotPassword", getValues(), type, this);
		}
		else if (type.equalsIgnoreCase("https://api.example/api/users/changePassword"))
		{
			postRequest = new HttpPostData("", "https://api.example/api/users/changePassword", getPassword(), type, this);
		}
		else {
			return;
		}

		postRequest.execute();
	}

	/**
	 * Builds the change-password body from idUser and the raw text of both fields; unlike the user
	 * name in getValues, the password text is not trimmed. If accumulate throws, the error is
	 * logged and whatever keys were already added are returned.
	 */
	public String getPassword() {
		JSONObject json = new JSONObject();

		try {
			json.accumulate("userId", idUser);
			json.accumulate("newpassword", password.getText().toString());
			json.accumulate("retype", retype.getText().toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return json.toString();
	}

	@Override
	public String getValues()
	{
		// Builds the body for the OTP request: a single userName key, with surrounding whitespace
		// trimmed.
		JSONObject json = new JSONObject();
		try
		{
			json.accumulate("userName", emailEdit.getText().toString().trim());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
		return json.toString();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgotpassword);
		sendOtpButton = (Button) findViewById(R.id.rest_password);
		resetButton = (Button) findViewById(R.id.res_password);
		skip = (Button) findViewById(R.id.skip);
		emailEdit = (EditText) findViewById(R.id.email_edit);
		password=(EditText)findViewById(R.id.newpas_edit);
		retype=(EditText)findViewById(R.id.repass_edit);
		newPasswordLayout=(TextInputLayout) findViewById(R.id.input_layout_newpassword);
		retypePasswordLayout=(TextInputLayout)findViewById(R.id.input_layout_repassword);
		emailLayout=(TextInputLayout)findViewById(R.id.input_layout_email);
		sendOtpButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				doRequest("https://api.example/api/users/forgotPassword");
			}

		});
		resetButton.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// The checks run in a fixed order and stop at the first failure: empty password,
				// pattern mismatch, empty retype, then equality. The request is sent only when
				// both fields are equal.
				String msg="";
				if (NullChecker(password.getText().toString()).isEmpty())
				{
					msg="Please enter password !";
					showAlert(msg);
				}
				else if (!isValidPassword(password.getText().toString())){

					msg = (String) getText(R.string.invalid_password);
					showAlert(msg);
				}
				else if (NullChecker(retype.getText().toString()).isEmpty())
				{
					msg="Please re-enter password !";
					showAlert(msg);
				}
				else if (password.getText().toString().equals(retype.getText().toString()))
				{
					doRequest("https://api.example/api/users/changePassword");
				}
				else
				{
					msg="Password didn't match please check your password !";
					showAlert(msg);
				}
			}

		});

		password.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

				// Re-validates on every change so the layout shows the rule error live; the error
				// clears once the pattern matches.
				if (!isValidPassword(password.getText().toString()))
				{
					newPasswordLayout.setErrorEnabled(true);
					newPasswordLayout.setError(getText(R.string.invalid_password));
				}else
					newPasswordLayout.setErrorEnabled(false);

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
				// Compares the two fields each time the retype text changes; TextUtils.equals
				// treats two empty strings as equal.
				if (TextUtils.equals(password.getText().toString(),retype.getText().toString())){
					retypePasswordLayout.setErrorEnabled(false);
				}
				else {
					retypePasswordLayout.setErrorEnabled(true);
					retypePasswordLayout.setError("password not match");
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		skip.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// finish() runs on the first touch event delivered. Returning false leaves the
				// event unconsumed.
				finish();
				return false;
			}
		});

	}

	@Override
	public void parseJsonResponse(String response, String requestType)
	{
		status = new AlertDialogSingleButton(this);
		if (requestType.equalsIgnoreCase("https://api.example/api/users/forgotPassword"))
		{
			Log.i("ForgotPasswordRest","++++++++++++"+response);
			// nextValue reads only the first token, which tells an array reply from an object
			// reply.
			try {Object json =new JSONTokener(response).nextValue();
				if (json instanceof JSONArray)
				{
					JSONArray jsonarray = new JSONArray(response);

					if (jsonarray != null && jsonarray.length() > 0)
					{
						doRequest("https://api.example/api/auth/getToken");
					}

				}
				else if (json instanceof JSONObject)
				{
					// The same object body is read twice, once as OTP and once as ErrorResponse.
					// The two checks below are independent, so one reply can open the OTP dialog
					// and also show an error dialog.
					OTP otp = new Gson().fromJson(response, OTP.class);
					ErrorResponse error = new Gson().fromJson(response, ErrorResponse.class);
					if (otp.id != 0)
					{
						otps = new AlertDialogOTP(this);
						// The intent is handed to the OTP dialog with NEW_TASK and CLEAR_TASK
						// flags, so if the dialog starts it, this screen opens in a fresh task.
						nextIntent = new Intent(this, ForgotPasswordRestActivity.class);
						nextIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
						otps.setParamenters(nextIntent, null, 2, true, otp.id, 1);
						otps.show();
					}
					if (error.code == 0)
					{
						return;
					}
					else
					{
						// The literal text "null" is removed from errorMang's output before it is
						// shown.
						status.setParamenters("Error", "" + errorMang(response).replace("null",""), null, false);
						status.show();
					}
				}
			}catch (JSONException ex){
				ex.printStackTrace();
			}

		}
		else if (requestType.equalsIgnoreCase("https://traffic-app.example/api/officers/verifyOtp"))
		{
			User user = new Gson().fromJson(response, User.class);
			ErrorResponse errorResponse= new Gson().fromJson(response, ErrorResponse.class);
			// otps is created only in the forgotPassword branch, so this dismiss depends on an OTP
			// reply having arrived earlier.
			if (!user.userId.equalsIgnoreCase(""))
			{
				otps.dismiss();
				emailEdit.setVisibility(View.GONE);
				emailLayout.setVisibility(View.GONE);
				password.setVisibility(View.VISIBLE);
				newPasswordLayout.setVisibility(View.VISIBLE);
				sendOtpButton.setVisibility(View.GONE);
				resetButton.setVisibility(View.VISIBLE);
				retypePasswordLayout.setVisibility(View.VISIBLE);
				retype.setVisibility(View.VISIBLE);
				idUser = user.userId;

			}
			else if (errorResponse.code!=0)
			{
				showAlert(errorResponse.errors.message);
			}

		}
		else if (requestType.equalsIgnoreCase("https://api.example/api/users/changePassword"))
			try {
				ErrorResponse errorResponse= new Gson().fromJson(response, ErrorResponse.class);
				// Code 0 means success: the server message goes through the two-argument
				// showAlert. Any other code shows errorMang's text.
				if (errorResponse.code==0){
					showAlert(errorResponse.message,true);
				}else {
					showAlert(errorMang(response));
				}
			}
			catch (Exception ex){
				ex.printStackTrace();
			}
	}

}
