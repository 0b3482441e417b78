package prefs

import android.content.Context
import com.dorledor.videocompressor.utils.PreferenceUtils

/**
 * The app preference file (video_compressor_shared_pref) read and written on a context, as
 * PreferenceUtils does it.
 */
fun Context.getPrefString(key: String): String = PreferenceUtils.getString(this, key, "")

fun Context.getPrefBoolean(key: String, defaultValue: Boolean): Boolean =
    getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE).getBoolean(key, defaultValue)

fun Context.putPrefBoolean(key: String, value: Boolean) = PreferenceUtils.setBoolean(this, key, value)
