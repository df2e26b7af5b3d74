package com.renromex.ynpapp;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
