/*
 * Sends a DELETE in the background and hands the response text back to the calling activity under
 * responseTag. The progress dialog is shown in onPreExecute and dismissed in onPostExecute.
 * Between them, call decides whether the stored token must be refreshed before executeRequest
 * opens the connection. A failed refresh or an exception yields null, and then the activity is not
 * called. The authentication record is read once when the task is built, and the access token is
 * read again just before sending.
 */
package com.garvorio.userapp.network;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.garvorio.userapp.BaseActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.utils.Utils;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class HttpDeleteData extends SafeAsyncTask<String> {

	String url;
	String label;
	ProgressDialog progressDialog;
	String responseTag;
	String requestBody;
	BaseActivity activity;
	/**
	 * Read once at construction for the expiry and the user id; executeRequest fetches the access
	 * token from the database again, so a token refreshed in call is the one sent.
	 */
	Authentication auth = Utils.db.getOAuth();

	public HttpDeleteData(String Label, String url, String responseTag,
			String requestBody, BaseActivity activity) {

		this.activity = activity;
		this.url = url;
		this.label = Label;
		this.responseTag = responseTag;
		this.requestBody = requestBody;

		// Created from the activity here, so the task must be built with a live activity.
		progressDialog = new ProgressDialog(activity);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();

		progressDialog.show();
		progressDialog.getWindow().setBackgroundDrawable(
		          new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progressDialog.setContentView(R.layout.progress);
		// Not cancelable, so the user cannot dismiss the dialog while the request runs.
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPostExecute(String result) throws Exception {
		super.onPostExecute(result);

		progressDialog.dismiss();

		if (result != null) {

			activity.parseJsonResponse(result, responseTag);
		}
	}

	@Override
	public String call() throws Exception {

		String current = BaseActivity.getCurrentTimeData();
		String expires = auth.expiresTime;
		Log.i("Kiran","current++++++"+current);
		Log.i("Kiran","current EXE++++++"+expires);
		
		// An empty expiry skips the refresh check. Otherwise the current time and the expiry are
		// compared as text with compareTo, which orders them correctly only when both strings
		// share one fixed-width format.
		if(expires.equalsIgnoreCase("")) {
			
			return executeRequest();
			
		} else {
			// Refresh the token first once it has expired
			if (current.compareTo(expires) >= 0) {
				
				boolean responsetoken = RefreshTocken.isTokenRefresh();
				
				if (responsetoken) {
					return executeRequest();
					
				} else {
					// A failed refresh returns null without sending anything, so onPostExecute
					// only dismisses the dialog.
					return null;
				}
				
			} else {
				return executeRequest();
				
			}
		}
	}

	private String executeRequest() {

		URL url1;
		HttpURLConnection conn;

		String response = null;

		try {
			String token = Utils.db.getOAuth().accessToken;

			// The literal text userId is replaced by the stored user id, e.g. /users/userId/cards
			// becomes /users/42/cards; the field itself is overwritten, so the placeholder is gone
			// on any later call.
			if(this.url.contains("userId")){
				
				url = url.replace("userId", auth.userId);
			}

			Log.i("---------------Url-------------", ":" + url);

			url1 = new URL(url);

			conn = (HttpURLConnection) url1.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			conn.setRequestMethod("DELETE");
			conn.setRequestProperty("Content-Type", "application/json");
			if (token.isEmpty() || token== null) {

				// The output stream is opened and closed with nothing written, so the DELETE goes
				// out with an empty body.
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.flush();
				writer.close();
				os.close();

			} else {
				
				conn.setRequestProperty("Authorization", "Bearer " + token.trim());
				Log.i("Kiran","Bearer++++++++++++***");
				
				OutputStream os = conn.getOutputStream();
				BufferedWriter writer = new BufferedWriter(
						new OutputStreamWriter(os, "UTF-8"));
				writer.flush();
				writer.close();
				os.close();
			}

			conn.connect();

			int statusCode = conn.getResponseCode();

			Log.i("-------------HTTP Status Code----------", ":" + statusCode);

			// Only 200, 400, 401 and 404 give a body, the last three taken from the error stream;
			// any other status leaves response null.
			if (statusCode == 200) {
				response = IOUtils.toString(conn.getInputStream());
			}
			
			if(conn.getResponseCode() == 400){
				
				InputStream errorStream = conn.getErrorStream();
				response = IOUtils.toString(errorStream);
				
			}
			if(conn.getResponseCode() == 401){
				
				InputStream errorStream = conn.getErrorStream();
				response = IOUtils.toString(errorStream);
				
			}
			if(conn.getResponseCode() == 404){
				
				InputStream errorStream = conn.getErrorStream();
				response = IOUtils.toString(errorStream);
				
			}

			Log.i("-------------HTTP Response----------", ":" + response);

			conn.disconnect();

		} catch (Exception e) {

			// Any exception is logged and the method returns whatever response held at that point,
			// usually null.
			Log.i("-------------Web Service Exception----------",
					":" + e.getMessage());

		}

		return response;
	}
}
