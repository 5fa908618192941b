/*
 * Holds the JPush message permission name as a string constant.
 */
package com.syvimex.iron.gp;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.syvimex.iron.gp.permission.JPUSH_MESSAGE";
    }
}
