/*
 * Holds the app's C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.test.load_access;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "com.test.load_access.permission.C2D_MESSAGE";
    }

}
