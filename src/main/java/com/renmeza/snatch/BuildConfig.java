package com.renmeza.snatch;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
