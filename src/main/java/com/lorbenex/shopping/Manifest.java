/*
 * Exposes the app's custom push-message permission name as a string constant.
 */
package com.lorbenex.shopping;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.lorbenex.shopping.permission.JPUSH_MESSAGE";
    }
}
