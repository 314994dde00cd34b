// Stand-in for the Facebook Android SDK 4.x GraphRequest, "me" requests only: it answers, on the main
// thread, the signed-in identity's fields named in the "fields" parameter (id and name when none are named).
// email needs the "email" permission and birthday "user_birthday"; fields the identity lacks are left out.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        final JSONObject object = new JSONObject();
        String fields = parameters.getString("fields", "id,name");
        for (String field : fields.split(",")) {
            String name = field.trim();
            String value = accessToken.getProfile().get(name);
            if (value == null
                    || (name.equals("email") && !accessToken.getPermissions().contains("email"))
                    || (name.equals("birthday") && !accessToken.getPermissions().contains("user_birthday"))) {
                continue;
            }
            try {
                object.put(name, value);
            } catch (JSONException e) {
                throw new FacebookException(e.getMessage());
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onCompleted(object, new GraphResponse(object));
            }
        });
    }

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }
}
