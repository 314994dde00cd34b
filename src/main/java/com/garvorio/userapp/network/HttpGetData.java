/*
 * Runs a GET in the background and passes the response body to the calling activity under
 * responseTag. Three constructors set the options: the first can turn off the token expiry check,
 * the second carries an extraParam, and the third also takes a tag that hides the progress dialog
 * when it is not empty. call may refresh an expired token first. executeRequest then sends the
 * request with the stored bearer token, and onPostExecute dismisses the dialog and forwards any
 * non-null result.
 */
package com.garvorio.userapp.network;

import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;

import com.garvorio.userapp.BaseActivity;
import com.garvorio.userapp.R;
import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.utils.Utils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class HttpGetData extends SafeAsyncTask<String> {

	String label;
	ProgressDialog progressDialog;
	String responseTag;
	String extraParam;
	BaseActivity activity;
	String url;
	/**
	 * Empty by default, which makes onPreExecute show the progress dialog; only the third
	 * constructor sets it.
	 */
	String tag="";
	/**
	 * Every constructor leaves this at 0, so onPostExecute takes its dismiss-and-forward branch.
	 */
	int mode = 0;
	/**
	 * True by default, so only the first constructor can turn the expiry check off; with false,
	 * call sends the request straight away.
	 */
	boolean checkToken=true;
	Authentication auth = Utils.db.getOAuth();
	public HttpGetData(String Label, String url,
			String responseTag, BaseActivity activity,boolean checkToken) {
		
		this.activity = activity;
		this.url = url;
		this.label = Label;
		this.responseTag = responseTag;
		this.checkToken=checkToken;
		progressDialog = new ProgressDialog(activity);
		
	}
	
	public HttpGetData(String Label, String url,
			String responseTag, String extraParam, BaseActivity activity) {

		this.activity = activity;
		this.url = url;
		this.label = Label;
		this.extraParam = extraParam;
		this.responseTag = responseTag;
		progressDialog = new ProgressDialog(activity);
		mode = 0;
	}

	public HttpGetData(String Label, String url,
			String responseTag, String extraParam, String tag, BaseActivity activity) {

		this.activity = activity;
		this.url = url;
		this.tag = tag;
		this.label = Label;
		this.extraParam = extraParam;
		this.responseTag = responseTag;
		progressDialog = new ProgressDialog(activity);
		
		mode = 0;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onPreExecute() throws Exception {
		super.onPreExecute();
		// A non-empty tag skips showing the dialog, but onPostExecute still calls dismiss on it.
		if (tag.equalsIgnoreCase("")) {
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
		if (mode == 0) {
			progressDialog.dismiss();
			if (result != null) {
				activity.parseJsonResponse(result, responseTag);
			}
		}

	}

	@Override
	public String call() throws Exception {

		String current = BaseActivity.getCurrentTimeData();
		String expires = auth.expiresTime;
		Log.i("Kiran","current++++++"+current);
		Log.i("Kiran","current EXE++++++"+expires);
		
		// When checking, an empty expiry sends at once. Otherwise the text comparison with the
		// current time decides on a refresh, and a failed refresh returns null without sending.
		if(checkToken){
		if(expires.equalsIgnoreCase("")) {
			
			return executeRequest();
			
		} else {
			// Refresh the token first once it has expired
			if (current.compareTo(expires) >= 0) {
				
				boolean responsetoken = RefreshTocken.isTokenRefresh();
				
				if (responsetoken) {
					return executeRequest();
					
				} else {
					return null;
				}
				
			} else {
				return executeRequest();
				
			}
		}
		}
		else{
			
			return executeRequest();
		}

	}

	private String executeRequest() {

		URL url1;
		HttpURLConnection conn;

		String response = null;

		try {
			// Replaces each occurrence of the text userId with the stored user id and keeps the
			// rewritten URL in the field.
			if(this.url.contains("userId")){
				
				url = url.replace("userId", auth.userId);
			}

			Log.i("---------------Url-------------", ":" + url);

			url1 = new URL(url);

			conn = (HttpURLConnection) url1.openConnection();

			conn.setDoInput(true);
			conn.setUseCaches(false);
			// Only the connect phase is bounded, at 30000 ms (30 s); no read timeout is set here.
			conn.setConnectTimeout(30000);

			conn.setRequestMethod("GET");
			conn.setRequestProperty("Content-Type", "application/json");

			String token = Utils.db.getOAuth().accessToken;

			// The header is added only for a non-empty stored token; with none, the GET goes out
			// without authorization.
			if (!token.isEmpty()) {


				conn.setRequestProperty("Authorization", "Bearer " + token.trim());
				
				Log.i("Kiran","Check Berer++++++++++++++++++Bearer ***");
			}

			conn.connect();

			int statusCode = conn.getResponseCode();

			Log.i("-------------HTTP Status Code----------", ":" + statusCode);

			InputStream responseStream;

			// A 200 reads the normal stream, while 400, 401, 404 and 406 read the error stream;
			// any other status returns null.
			if (statusCode == 200) {
				responseStream = conn.getInputStream();
				response = IOUtils.toString(responseStream);
			}
			
			if(conn.getResponseCode() == 400){
				
			       responseStream = conn.getErrorStream();
				   response = IOUtils.toString(responseStream);
				
			}
			if(conn.getResponseCode() == 401){
				
			       responseStream = conn.getErrorStream();
				   response = IOUtils.toString(responseStream);
				
			}
			if(conn.getResponseCode() == 404){
				
			       responseStream = conn.getErrorStream();
				   response = IOUtils.toString(responseStream);
				
			}
			if(conn.getResponseCode() == 406){
				
			       responseStream = conn.getErrorStream();
				   response = IOUtils.toString(responseStream);
				
			}

			Log.i("-------------HTTP Response----------", ":" + response);

			conn.disconnect();

		} catch (Exception e) {

			// A failed connect, a timeout or any other exception is logged, and the method returns
			// null unless a body was already read.
			Log.i("-------------Web Service Exception----------", ":"+ e.getMessage());

		}

		return response;
	}
}
