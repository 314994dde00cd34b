/*
 * Part of the stand-in for the app's backend servers (see StubServer): Eagle Eye: social challans with points, units, violations and the S3 video upload.
 */
package com.garvorio.stubserver;

class EagleEyeRoutes {

    static void register(Router router, Store store) {
    }
}
