package com.privelix.yzdd2_91;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
