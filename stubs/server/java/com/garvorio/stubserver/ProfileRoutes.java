/*
 * Part of the stand-in for the app's backend servers (see StubServer): the profile, its picture, and the email and mobile changes verified by OTP (EditProfileActivity).
 */
package com.garvorio.stubserver;

class ProfileRoutes {

    static void register(Router router, Store store) {
    }
}
