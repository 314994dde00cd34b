// Stand-in for the Facebook Android SDK 4.x LoginManager. logIn (the stand-in's own entry, used by
// LoginButton) signs in the identity given by the system properties stub.facebook.id, stub.facebook.name,
// stub.facebook.email, stub.facebook.gender and stub.facebook.birthday, granting the permissions asked for,
// and tells the callback onSuccess on the main thread. Without stub.facebook.id no identity is set and the
// callback is told onCancel. logOut drops the current access token.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class LoginManager {

    private static final String[] FIELDS = {"id", "name", "email", "gender", "birthday"};

    private static LoginManager instance;

    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void logIn(Collection<String> permissions, final FacebookCallback<LoginResult> callback) {
        if (System.getProperty("stub.facebook.id") == null) {
            currentAccessToken = null;
        } else {
            Map<String, String> profile = new HashMap<>();
            for (String field : FIELDS) {
                String value = System.getProperty("stub.facebook." + field);
                if (value != null) {
                    profile.put(field, value);
                }
            }
            currentAccessToken = new AccessToken(profile, new HashSet<>(permissions));
        }
        final AccessToken accessToken = currentAccessToken;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (accessToken == null) {
                    callback.onCancel();
                } else {
                    callback.onSuccess(new LoginResult(accessToken));
                }
            }
        });
    }

    public void logOut() {
        currentAccessToken = null;
    }
}
