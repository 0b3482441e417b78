/*
 * Holds one selected media file with its compressing info, file type and processor type, all
 * nullable and Serializable. Builder subclasses the class itself, so its chained setters fill
 * inherited fields, and build copies those four into a fresh instance.
 */
package com.dorledor.videocompressor.model

import com.dorledor.videocompressor.myenum.FileType
import com.dorledor.videocompressor.myenum.ProcessorType
import java.io.Serializable

open class MultiProcess() : Serializable {

    var selectedFile: MediaFile? = null
    var compressingFileInfo: CompressingFileInfo? = null
    var fileType: FileType? = null
    var processorType: ProcessorType? = null

    /**
     * Copies the references field by field, so later setter calls on the same builder do not
     * affect an instance already built.
     */
    constructor(builder: Builder) : this() {
        selectedFile = builder.selectedFile
        compressingFileInfo = builder.compressingFileInfo
        fileType = builder.fileType
        processorType = builder.processorType
    }

    /**
     * Because Builder is a MultiProcess, a Builder can be passed where a MultiProcess is expected
     * even without calling build.
     */
    class Builder() : MultiProcess() {
        fun setMediaFile(mediaFile: MediaFile?): Builder {
            selectedFile = mediaFile
            return this
        }

        fun setProcessingInfo(processingInfo: CompressingFileInfo?): Builder {
            compressingFileInfo = processingInfo
            return this
        }

        fun fileType(fileType: FileType?): Builder {
            this.fileType = fileType
            return this
        }

        fun processorType(processorType: ProcessorType?): Builder {
            this.processorType = processorType
            return this
        }

        fun build(): MultiProcess {
            return MultiProcess(this)
        }
    }
}
