package com.dorledor.videocompressor.ads.utils;

/**
 * Empty public class in the ads utils package, declaring no members.
 */
public class LogUtils {
}
