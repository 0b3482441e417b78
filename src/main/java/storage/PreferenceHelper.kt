package storage

import android.content.Context
import com.dorledor.videocompressor.MyApplication

/**
 * Stores a text value in the app's preference file. The write is committed at once, because the
 * screen started next reads it right away.
 */
class PreferenceHelper {
    fun save(value: String, key: String) {
        MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
            .edit().putString(key, value).commit()
    }
}
