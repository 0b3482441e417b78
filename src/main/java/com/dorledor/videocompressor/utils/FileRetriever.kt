/*
 * Decodes the saved selection on the disk executor and delivers the outcome to the listener on the
 * main thread. A missing key, unparsable JSON or an empty list all end in showRetrieveError; a
 * non-empty list goes to onMediaFilesRetrieved.
 */
package com.dorledor.videocompressor.utils

import android.content.Context
import com.dorledor.videocompressor.MyApplication
import com.dorledor.videocompressor.listeners.MediaListListeners
import com.dorledor.videocompressor.model.MediaFile
import com.dorledor.videocompressor.model.MediaFileInterfaceAdapter
import com.dorledor.videocompressor.model.UriInterfaceAdapter
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import config.JsonConfig
import dispatcher.IoDispatchers
import android.net.Uri

/**
 * Reads back the videos that the picker saved (JSON under JsonConfig.SELECTED_FILES) for the
 * screens that list, preview or queue them; the listener hears on the main thread.
 */
class FileRetriever {

    /**
     * Returns this same instance.
     */
    fun getMediaRetriever(): FileRetriever = this

    fun retrieveMediaFiles(listener: MediaListListeners.MediaListListener) {
        // The shared dispatcher is created lazily on first use.
        if (IoDispatchers.instance == null) {
            IoDispatchers.instance = IoDispatchers()
        }
        val dispatchers = IoDispatchers.instance!!
        dispatchers.diskIO.execute {
            val files = try {
                // When the key is absent the JSON is null, and Gson returns null for null input.
                val json = MyApplication.getInstance()!!.getSharedPreferences("video_compressor_shared_pref", Context.MODE_PRIVATE)
                    .getString(JsonConfig.SELECTED_FILES, null)
                // The registered adapters control how MediaFile entries and Uri values are
                // rebuilt; the TypeToken keeps the list's element type.
                GsonBuilder()
                    .registerTypeAdapter(MediaFile::class.java, MediaFileInterfaceAdapter())
                    .registerTypeAdapter(Uri::class.java, UriInterfaceAdapter())
                    .create().fromJson<ArrayList<MediaFile>>(json, object : TypeToken<ArrayList<MediaFile>>() {}.type)
            } catch (e: Exception) {
                // Any failure, including a missing application instance, becomes null and is
                // reported as a retrieve error.
                null
            }
            dispatchers.mainThread.execute {
                if (files.isNullOrEmpty()) listener.showRetrieveError() else listener.onMediaFilesRetrieved(files)
            }
        }
    }
}
