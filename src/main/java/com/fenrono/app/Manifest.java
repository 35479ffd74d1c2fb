/*
 * Custom permission names for JPush messages and map receiving, under the app's package prefix.
 */
package com.fenrono.app;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.fenrono.app.permission.JPUSH_MESSAGE";
        public static final String MAPS_RECEIVE="com.fenrono.app.permission.MAPS_RECEIVE";
    }
}
