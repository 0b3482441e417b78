package com.dorledor.videocompressor;

public final class BuildConfig {
}
