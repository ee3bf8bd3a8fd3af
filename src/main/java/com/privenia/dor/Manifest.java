/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.privenia.dor;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.privenia.dor.permission.C2D_MESSAGE";
    }
}
