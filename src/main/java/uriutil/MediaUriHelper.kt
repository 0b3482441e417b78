package uriutil

import android.content.ContentResolver
import android.content.Context
import android.net.Uri
import android.webkit.MimeTypeMap

/**
 * The file extension of a shared or picked uri: from the MIME type the provider reports for a
 * content uri, else from the uri's own path; empty when neither tells.
 */
object MediaUriHelper {
    @JvmStatic
    fun getExtension(context: Context, uri: Uri): String {
        val extension = if (uri.scheme == ContentResolver.SCHEME_CONTENT) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(context.contentResolver.getType(uri))
        } else {
            MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        }
        return extension ?: ""
    }
}
