package com.seltatia.projectx.xb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
