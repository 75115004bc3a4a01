package com.oblevel.privacyfilter;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
