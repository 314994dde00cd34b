/*
 * Part of the stand-in for the app's backend servers (see StubServer): complaints, notifications, officers' contacts.
 */
package com.garvorio.stubserver;

class SupportRoutes {

    static void register(Router router, Store store) {
    }
}
