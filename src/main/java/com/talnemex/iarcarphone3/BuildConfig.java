package com.talnemex.iarcarphone3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
