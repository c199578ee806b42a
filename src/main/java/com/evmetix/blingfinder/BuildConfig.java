package com.evmetix.blingfinder;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
