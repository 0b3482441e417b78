package com.dorledor.videocompressor.utils

import android.content.Context

/**
 * Reads and writes the app's own preference file, video_compressor_shared_pref, where the
 * subscription flag and the product ids live. Writes are committed at once.
 */
object PreferenceUtils {

    private fun prefs(context: Context) =
        context.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)

    @JvmStatic
    fun getString(context: Context, key: String, defaultValue: String): String =
        prefs(context).getString(key, defaultValue) ?: defaultValue

    @JvmStatic
    fun setBoolean(context: Context, key: String, value: Boolean) {
        prefs(context).edit().putBoolean(key, value).commit()
    }
}
