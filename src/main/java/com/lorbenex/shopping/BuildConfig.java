package com.lorbenex.shopping;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
