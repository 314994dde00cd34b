/*
 * Part of the stand-in for the app's backend servers (see StubServer): locations with their parking and towing zones.
 */
package com.garvorio.stubserver;

class MapRoutes {

    static void register(Router router, Store store) {
    }
}
