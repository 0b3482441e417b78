package com.dorledor.videocompressor;

public final class BuildConfig {
    /** A release build, as the app ships: the premium helper asks the store for its offers. */
    public static final boolean DEBUG = false;
}
