// Stand-in for the Facebook Android SDK 4.x FacebookException: an error from a Facebook call.
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
