package com.dorledor.videocompressor.utils

/**
 * The splash keeps one; no event is logged through it.
 */
class AnalyticsHelper
