/*
 * Part of the stand-in for the app's backend servers (see StubServer): vehicles, the m-Wallet RC and DL, RTA search, theft and insurance.
 */
package com.garvorio.stubserver;

class VehicleRoutes {

    static void register(Router router, Store store) {
    }
}
