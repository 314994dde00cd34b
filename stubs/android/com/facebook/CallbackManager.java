// Stand-in for the Facebook Android SDK 4.x CallbackManager. The stand-in login opens no Facebook screen,
// so no activity result is ever Facebook's: onActivityResult handles none and says so.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManager() {
                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    return false;
                }
            };
        }
    }
}
