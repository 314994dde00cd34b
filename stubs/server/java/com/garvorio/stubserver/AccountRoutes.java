/*
 * Part of the stand-in for the app's backend servers (see StubServer): log in, sign up, OTPs, passwords, social sign-in and token refresh (LoginActivity, SignupActivity, ForgotPasswordRestActivity, UpdatePasswordActicity, AlertDialogOTP, RefreshTocken).
 */
package com.garvorio.stubserver;

class AccountRoutes {

    static void register(Router router, Store store) {
    }
}
