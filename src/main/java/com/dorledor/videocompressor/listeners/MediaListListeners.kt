package com.dorledor.videocompressor.listeners

import com.dorledor.videocompressor.model.MediaFile

/** The callbacks of the picker's saved selection, as FileRetriever reads it. */
class MediaListListeners {

    interface MediaListListener {
        fun onMediaFilesRetrieved(arrayList: ArrayList<MediaFile>)

        /** The selection could not be read. */
        fun showRetrieveError() {}
    }
}
