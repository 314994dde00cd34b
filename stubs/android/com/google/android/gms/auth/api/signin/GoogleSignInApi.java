// Stand-in for Google Play services' GoogleSignInApi. getSignInIntent gives an intent (action SIGN_IN_ACTION,
// no screen behind it) carrying the identity given by the system properties stub.google.id, stub.google.name,
// stub.google.email (only if the client's options requested the email) and stub.google.photo. Whoever plays
// the sign-in screen hands that intent back as the result data; getSignInResultFromIntent reads the identity
// back from it. Without stub.google.id, or with no data, the result is not a success. signOut answers at once.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public static final String SIGN_IN_ACTION = "com.google.android.gms.auth.GOOGLE_SIGN_IN";

    private static final String[] FIELDS = {"id", "name", "email", "photo"};

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
        Intent intent = new Intent(SIGN_IN_ACTION);
        for (String field : FIELDS) {
            String value = System.getProperty("stub.google." + field);
            if (value != null && (!field.equals("email") || options.emailRequested)) {
                intent.putExtra("stub.google." + field, value);
            }
        }
        return intent;
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra("stub.google.id") == null) {
            return new GoogleSignInResult(null);
        }
        String photo = data.getStringExtra("stub.google.photo");
        return new GoogleSignInResult(new GoogleSignInAccount(
                data.getStringExtra("stub.google.id"),
                data.getStringExtra("stub.google.name"),
                data.getStringExtra("stub.google.email"),
                photo != null ? Uri.parse(photo) : null));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
