/*
 * Captures the generic type CompressedFile through a subclassed Gson TypeToken.
 */
package com.dorledor.videocompressor.activity

import com.google.gson.reflect.TypeToken
import com.dorledor.videocompressor.model.CompressedFile

class CompressedFileTypeToken : TypeToken<CompressedFile>()
