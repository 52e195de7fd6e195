package com.siemens.simaticS7;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean(null);
}
