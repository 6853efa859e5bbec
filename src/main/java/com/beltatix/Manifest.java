/*
 * Holds a single permission-name constant inside a nested permission class.
 */
package com.beltatix;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.beltatix.permission.JPUSH_MESSAGE";
    }
}
