/*
 * Sends a POST in the background and hands the reply to the calling activity under responseTag,
 * marking the body as JSON or form data. call refreshes an expired token first and shows a relogin
 * alert when that fails. executeRequest uses the stored access token, or the fallbackToken from
 * the second constructor when the stored one is empty. Any status code yields reply text: 200
 * reads the normal stream and every other code the error stream.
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

public class HttpPostData extends SafeAsyncTask<String> {

	String url;
	String label;
	ProgressDialog progressDialog;
	String responseTag;
	String requestBody;
	BaseActivity activity;
	/**
	 * Empty unless the second constructor sets it, and used only when the stored access token is
	 * empty; if both are empty, no Authorization header is sent.
	 */
	String fallbackToken = "";
	/**
	 * Left empty by both constructors, so onPreExecute shows the dialog.
	 */
	String progressFlag="";
	/**
	 * Set to 0 by both constructors, so onPostExecute forwards any non-null result.
	 */
	int flag=0;
	Authentication auth = Utils.db.getOAuth();

	public HttpPostData(String Label, String url, String requestBody,
			String responseTag, BaseActivity activity) {

		this.activity = activity;
		this.url = url;
		this.label = Label;
		this.responseTag = responseTag;
		this.requestBody = requestBody;

		progressDialog = new ProgressDialog(activity);
		flag=0;
	}



	public HttpPostData(String label, String url, String requestBody,
			String responseTag, String fallbackToken,BaseActivity activity) {
		this.activity = activity;
		this.url = url;
		this.label = label;
		this.responseTag = responseTag;
		this.requestBody = requestBody;
		this.fallbackToken = fallbackToken;

		progressDialog = new ProgressDialog(activity);
		flag=0;
	}



	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		if (progressFlag.equalsIgnoreCase("")) {
		progressDialog.show();
		progressDialog.getWindow().setBackgroundDrawable(
		          new ColorDrawable(android.graphics.Color.TRANSPARENT));
		progressDialog.setContentView(R.layout.progress);
		progressDialog.setCancelable(false);
		}
	}

	@Override
	protected void onPostExecute(String result) throws Exception {
		super.onPostExecute(result);

		progressDialog.dismiss();
		if (flag == 0) {
			if (result != null) {

				activity.parseJsonResponse(result, responseTag);
			}
		}
	}

	@Override
	public String call() throws Exception {

		String current = BaseActivity.getCurrentTimeData();
		String expires = auth.expiresTime;
		
		// An empty expiry sends without checking; otherwise expiry and current time are compared
		// as text, so both must share one sortable format.
		if (expires.equalsIgnoreCase("")) {
			
			return executeRequest();
			
		} else {
			// Refresh the token first once it has expired
			if (current.compareTo(expires) >= 0) {
				boolean responsetoken = RefreshTocken.isTokenRefresh();
				
				if (responsetoken) {
					return executeRequest();
					
				} else {
					// The alert is raised from within call before null is returned, so the request
					// is not sent and the activity receives no response.
					activity.showAlert("Please relogin!");
					return null;
				}
				
			} else {
				return executeRequest();
				
			}
		}
	}

	private String executeRequest() {
		String response = null;
		try {
			URL url1;
			HttpURLConnection conn;

			String token = Utils.db.getOAuth().accessToken;
			// Example: with an empty stored token and fallbackToken set, the header becomes Bearer
			// plus the fallback. The token is not trimmed here, unlike in GET and DELETE.
			if (token.equalsIgnoreCase("")) {
				token = fallbackToken;
			}
			if (this.url.contains("userId")) {

				url = url.replace("userId", auth.userId);
			}

			url1 = new URL(url);

			conn = (HttpURLConnection) url1.openConnection();

			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(true);
			conn.setConnectTimeout(30000);

			conn.setRequestMethod("POST");
			Log.i("---------------url-------------", ":" + url1);
			Log.i("---------------Body-------------", ":" + requestBody);
			Log.i("---------------Is Valid Json-------------", ":" + Utils.isJSONValid(requestBody));
			
			try {

				if (!token.isEmpty()) {
					conn.setRequestProperty("Authorization", "Bearer " + token);
					Log.i("---------------Access Token-------------", ":***");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// A body that Utils.isJSONValid accepts goes as application/json; anything else, e.g.
			// a=1&b=2, goes as application/x-www-form-urlencoded. This header is set before
			// getOutputStream, since headers cannot be changed once the body stream is open.
			conn.setRequestProperty("Content-Type", Utils.isJSONValid(requestBody)?"application/json":"application/x-www-form-urlencoded");

			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
					os, "UTF-8"));
			// The body is written as UTF-8 and the streams are closed before the status is read.
			writer.write(requestBody);
			writer.flush();
			writer.close();
			os.close();

			conn.connect();

			int statusCode = conn.getResponseCode();

			Log.i("-------------HTTP Status Code----------", ":" + statusCode);

			InputStream responseStream = null;

			// A status with no error body can leave responseStream null; IOUtils.toString then
			// throws, the catch logs it, and the method returns null.
			switch (conn.getResponseCode()) {
			
			case 200:
				responseStream = conn.getInputStream();
				break;
				
			case 401:
				responseStream = conn.getErrorStream();
				break;
				
			default:
				  
				responseStream = conn.getErrorStream();
			}

			response = IOUtils.toString(responseStream);

			Log.i("-------------HTTP Response----------", ":" + response);

			conn.disconnect();

		} catch (Exception e) {
			e.printStackTrace();
			Log.i("-------------Web Service Exception----------", ":" + e.getMessage());

		}

		return response;
	}
}
