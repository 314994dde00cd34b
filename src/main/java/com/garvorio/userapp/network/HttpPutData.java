/*
 * Sends a PUT whose body is marked JSON or form-encoded and passes the reply to the calling
 * activity under responseTag. call refreshes an expired token before executeRequest runs, and
 * returns null without sending when the refresh fails. onPostExecute dismisses the progress dialog
 * and forwards only non-null results. Any status produces reply text: 200 reads the normal stream
 * and anything else the error stream.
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

/**
 * PUT task. The Authorization header carries the stored access token.
 */
public class HttpPutData extends SafeAsyncTask<String> {

	String url;
	String label;
	ProgressDialog progressDialog;
	String responseTag;
	String requestBody;
	BaseActivity activity;
	/**
	 * Read at construction for the expiry and the user id; the header token is read from the
	 * database again inside executeRequest.
	 */
	Authentication auth = Utils.db.getOAuth();
	/**
	 * Kept from the caller but not sent: the header carries the stored access token, which may have
	 * been refreshed since the caller read it.
	 */
	String token;

	public HttpPutData(String Label, String url, String requestBody,
					   String responseTag, String token, BaseActivity activity) {

		this.activity = activity;
		this.url = url;
		this.label = Label;
		this.responseTag = responseTag;
		this.requestBody = requestBody;
		this.token = token;

		// Built from the activity, so the task needs a live activity to construct.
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

		// Refresh the token first once it has expired; with no known expiry the request is sent
		// without trying a refresh.
		if (!expires.equalsIgnoreCase("") && current.compareTo(expires) >= 0) {

			boolean responsetoken = RefreshTocken.isTokenRefresh();

			if (responsetoken) {
				return executeRequest();

			} else {
				// Returning null skips the request, and onPostExecute then only dismisses the
				// dialog.
				return null;
			}

		} else {
			return executeRequest();

		}
	}

	private String executeRequest() {

		URL url1;
		HttpURLConnection conn;

		String response = null;

		try {
			String storedToken = Utils.db.getOAuth().accessToken;

			if(this.url.contains("userId")){

				// Replaces the text userId with the stored user id and keeps the rewritten URL in
				// the field for any later call.
				url = url.replace("userId", auth.userId);
			}

			Log.i("---------------Url-------------", ":" + url);

			url1 = new URL(url);

			conn = (HttpURLConnection) url1.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(30000);

			conn.setRequestMethod("PUT");
			Log.i("---------------Body-------------", ":" + requestBody);
			Log.i("---------------Is Valid Json-------------", ":" + Utils.isJSONValid(requestBody));
			// Set before getOutputStream opens the body stream, after which headers can no longer
			// be changed.
			conn.setRequestProperty("Content-Type", Utils.isJSONValid(requestBody)?"application/json":"application/x-www-form-urlencoded");


			// An empty stored token sends the PUT without an Authorization header.
			if (!storedToken.isEmpty() && storedToken!= null) {
				conn.setRequestProperty("Authorization", "Bearer " +storedToken);
				Log.i("Kiran","Bearer++++++++++++***");

			}

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(
					new OutputStreamWriter(os, "UTF-8"));
			writer.write(requestBody);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();

			int statusCode = conn.getResponseCode();

			Log.i("-------------HTTP Status Code----------", ":" + statusCode);

			// If a non-200 reply has no error body, the stream is null, toString throws, and the
			// catch leaves response null.
			InputStream responseStream = ((conn.getResponseCode() == 200)) ? conn.getInputStream(): conn.getErrorStream();

			response = IOUtils.toString(responseStream);

			Log.i("-------------HTTP Response----------", ":" + response);

			conn.disconnect();

		} catch (Exception e) {

			// The exception is logged and the method returns null unless the body was already
			// read.
			Log.i("-------------Web Service Exception----------", ":"+ e.getMessage());

		}

		return response;
	}
}
