package com.garvorio.userapp.network;

import android.util.Log;

import com.garvorio.userapp.mvc.Authentication;
import com.garvorio.userapp.utils.Utils;
import com.google.gson.Gson;

import org.apache.commons.io.IOUtils;
import org.json.JSONObject;

import java.io.BufferedWriter;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Trades the stored refresh token for a new token set. Runs synchronously on the calling (worker)
 * thread; the request tasks call it when the stored access token has expired.
 */
public class RefreshTocken {

    /**
     * POSTs {"refreshToken": stored} to auth/accessToken. On HTTP 200 the new Authentication is
     * stored in Utils.db and true is returned; anything else returns false.
     */
    public static boolean isTokenRefresh() {
        try {
            Authentication stored = Utils.db.getOAuth();

            JSONObject body = new JSONObject();
            body.put("refreshToken", stored.refreshToken);

            URL url = new URL(WebServiceUrls.Get_refersh_token);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setConnectTimeout(30000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            writer.write(body.toString());
            writer.flush();
            writer.close();
            os.close();

            int statusCode = conn.getResponseCode();
            Log.i("-------------Refresh Token Status----------", ":" + statusCode);

            if (statusCode != 200) {
                conn.disconnect();
                return false;
            }

            String response = IOUtils.toString(conn.getInputStream());
            conn.disconnect();

            Authentication authentication = new Gson().fromJson(response, Authentication.class);
            if (authentication == null || authentication.accessToken == null
                    || authentication.accessToken.isEmpty()) {
                return false;
            }
            // The reply may carry only the new access token; keep what it leaves out.
            if (authentication.refreshToken == null || authentication.refreshToken.isEmpty()) {
                authentication.refreshToken = stored.refreshToken;
            }
            if (authentication.userId == null || authentication.userId.isEmpty()) {
                authentication.userId = stored.userId;
            }
            Utils.db.InsertAndUpdateOAuth(authentication);
            return true;

        } catch (Exception e) {
            Log.i("-------------Refresh Token Exception----------", ":" + e.getMessage());
            return false;
        }
    }
}
