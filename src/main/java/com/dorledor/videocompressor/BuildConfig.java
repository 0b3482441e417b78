package com.dorledor.videocompressor;

public final class BuildConfig {
    /** This build runs as a debug build: under Robolectric, in the tests and the start command. */
    public static final boolean DEBUG = true;
}
