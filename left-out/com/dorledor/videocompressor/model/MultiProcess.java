/*
 * Serializable holder of four values: a selected media file, its compressing info, a file type and
 * a processor type. Builder subclasses the holder, so its chained setters write into its own
 * inherited fields, and build copies those four references into a fresh MultiProcess. Later
 * changes to the builder do not reach an already built record, though the referenced MediaFile and
 * info objects stay shared.
 */
package com.dorledor.videocompressor.model;

import java.io.Serializable;

import lg.x;

import yd.FileType;
import yd.ProcessorType;

public class MultiProcess implements Serializable {
    private CompressingFileInfo compressingFileInfo;
    private ProcessorType processorType;
    private MediaFile selectedFile;
    private FileType fileType;

    /**
     * Copies the four fields one by one; any the builder never set stay null.
     */
    public MultiProcess(MultiProcess.Builder builder) {
        x.r(builder, "builder");
        selectedFile = builder.getSelectedFile();
        compressingFileInfo = builder.getCompressingFileInfo();
        fileType = builder.getFileType();
        processorType = builder.getProcessorType();
    }


    /**
     * Builder's implicit constructor also runs this one, so a new builder starts with every field
     * null.
     */
    public MultiProcess() {
    }

    public final CompressingFileInfo getCompressingFileInfo() {
        return this.compressingFileInfo;
    }

    public final FileType getFileType() {
        return this.fileType;
    }

    public final ProcessorType getProcessorType() {
        return this.processorType;
    }

    public final MediaFile getSelectedFile() {
        return this.selectedFile;
    }

    public final void setCompressingFileInfo(CompressingFileInfo compressingFileInfo) {
        this.compressingFileInfo = compressingFileInfo;
    }

    public final void setFileType(FileType fileType) {
        this.fileType = fileType;
    }

    public final void setProcessorType(ProcessorType processorType) {
        this.processorType = processorType;
    }

    public final void setSelectedFile(MediaFile mediaFile) {
        this.selectedFile = mediaFile;
    }

    /**
     * Each with or set method returns this so calls chain; build can be called repeatedly, each
     * time taking a new snapshot.
     */
    public static final class Builder extends MultiProcess {
        public final MultiProcess build() {
            return new MultiProcess(this);
        }
        public final MultiProcess.Builder withFileType(FileType fileType) {
            setFileType(fileType);
            return this;
        }

        public final MultiProcess.Builder setMediaFile(MediaFile callBack) {
            setSelectedFile(callBack);
            return this;
        }

        public final MultiProcess.Builder setProcessingInfo(CompressingFileInfo compressingFileInfo) {
            setCompressingFileInfo(compressingFileInfo);
            return this;
        }

        public final MultiProcess.Builder withProcessorType(ProcessorType processorType) {
            setProcessorType(processorType);
            return this;
        }

    }


}
