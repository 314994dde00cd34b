// Stand-in for Firebase Instance ID's FirebaseInstanceIdService: a plain Service told onTokenRefresh when
// the token is issued or rotated.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onTokenRefresh() {
    }
}
