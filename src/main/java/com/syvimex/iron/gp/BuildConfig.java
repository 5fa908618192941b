package com.syvimex.iron.gp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
