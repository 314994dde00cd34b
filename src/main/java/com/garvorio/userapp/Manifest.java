/*
 * Exposes one permission-name string constant, nested under a static permission class.
 */
package com.garvorio.userapp;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.garvorio.userapp" +
                ".permission.C2D_MESSAGE";
    }
}
