// Stand-in for Google Play services' ConnectionResult: why a GoogleApiClient could not connect. The app uses
// it as a parameter type only, and the stand-in client always connects.
package com.google.android.gms.common;

public final class ConnectionResult {

    private ConnectionResult() {
    }
}
