/*
 * Part of the stand-in for the app's backend servers (see StubServer): challans, guest search, QR scan, details, orders and the payment gateways.
 */
package com.garvorio.stubserver;

class ChallanRoutes {

    static void register(Router router, Store store) {
    }
}
