/*
 * Holds one job's settings and results as private fields behind getters and setters, with a static
 * Builder for the values known before the job starts. build() copies only the fields the Builder
 * has. The status, output message, sizes, output resolution, width, percentages and the format and
 * resolution change flags keep their Java defaults until their setters run. Because the class is
 * Serializable, serializing a job writes every field, so each non-null profile, format or status
 * object it holds must be serializable too, or writing throws NotSerializableException.
 */
package com.dorledor.videocompressor.model;

import java.io.File;
import java.io.Serializable;

import config.CompressionProfile;
import config.OutputFormat;
import status.CompressionStatus;

/**
 * One conversion job: its input and output files, the input's length (ms, what progress is
 * measured against), where the job stands and what its run reported. A tool screen builds it with
 * Builder; the service that runs the job updates its status.
 */
public class CompressingFileInfo implements Serializable {
    private String inputFilePath;
    private String outputFilePath;
    private long duration;
    private String ffInfoMessage;
    private String resolution;
    private String outputResolution;
    private String inputFileSize;
    private String outputFileSize;
    /**
     * Two progress figures are kept apart, compressionPercentage and
     * compressionProcessPercentrage1. Each has its own accessors, and neither is derived from the
     * other here.
     */
    private int compressionPercentage;
    private int compressionProcessPercentrage1;
    /**
     * isreplacewithoriginal and isHighQualityEnabled have getters but no setter in this class.
     * Only Builder.build() writes them, so they must be set on the Builder before building.
     */
    private boolean isreplacewithoriginal;
    /**
     * Stays null until setCompressionProcessStatus runs; build() does not assign it, so a freshly
     * built job has no status.
     */
    private CompressionStatus compressionProcessStatus;
    private String outputMessage;
    /**
     * build() copies the Builder's value, which is 0 unless setProcessRetryCount was called.
     */
    private int processRetryCount;
    // The compression settings (VideocompressingService's command is built from them)
    private CompressionProfile compressionProfile;
    /**
     * The input's format uses the same OutputFormat type as the output. isFormatChanged is stored
     * separately through its setter; nothing here compares inputFormat with outputFormat to derive
     * it.
     */
    private OutputFormat inputFormat;
    private OutputFormat outputFormat;
    private boolean isFormatChanged;
    private boolean isencoderChanged;
    private boolean isHighQualityEnabled;
    private boolean isResolutionChanged;
    /**
     * The Builder does not carry userrequirmentfilesize, resolutionPercentage or
     * bitratePercentage, so each is 0 after build() until its setter runs.
     */
    private int userrequirmentfilesize;
    private int resolutionPercentage;
    private int bitratePercentage;
    /** The target video bitrate, kb/s; 0 leaves it to the encoder. */
    private int bitrate;
    /** The target picture size; 0 keeps the input's. */
    private int width;
    private int height;

    public String getInputFilePath() {
        return inputFilePath;
    }

    public void setInputFilePath(String inputFilePath) {
        this.inputFilePath = inputFilePath;
    }

    /** The input's file name, e.g. "clip.mp4"; null without an input. */
    public String getInputFileName() {
        // File.getName returns the part after the last separator, so "/a/b/clip.mp4" gives
        // "clip.mp4" and a bare name comes back unchanged. The file does not have to exist.
        return inputFilePath == null ? null : new File(inputFilePath).getName();
    }

    public String getOutputFilePath() {
        return outputFilePath;
    }

    public void setOutputFilePath(String outputFilePath) {
        this.outputFilePath = outputFilePath;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getFfInfoMessage() {
        return ffInfoMessage;
    }

    public void setFfInfoMessage(String ffInfoMessage) {
        this.ffInfoMessage = ffInfoMessage;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getOutputResolution() {
        return outputResolution;
    }

    public void setOutputResolution(String outputResolution) {
        this.outputResolution = outputResolution;
    }

    public String getInputFileSize() {
        return inputFileSize;
    }

    public void setInputFileSize(String inputFileSize) {
        this.inputFileSize = inputFileSize;
    }

    public String getOutputFileSize() {
        return outputFileSize;
    }

    public void setOutputFileSize(String outputFileSize) {
        this.outputFileSize = outputFileSize;
    }

    public int getCompressionPercentage() {
        return compressionPercentage;
    }

    public void setCompressionPercentage(int compressionPercentage) {
        this.compressionPercentage = compressionPercentage;
    }

    public int getCompressionProcessPercentrage1() {
        return compressionProcessPercentrage1;
    }

    public void setCompressionProcessPercentrage1(int compressionProcessPercentrage1) {
        this.compressionProcessPercentrage1 = compressionProcessPercentrage1;
    }

    public boolean isIsreplacewithoriginal() {
        return isreplacewithoriginal;
    }

    public CompressionStatus getCompressionProcessStatus() {
        return compressionProcessStatus;
    }

    public void setCompressionProcessStatus(CompressionStatus compressionProcessStatus) {
        this.compressionProcessStatus = compressionProcessStatus;
    }

    public String getOutputMessage() {
        return outputMessage;
    }

    public void setOutputMessage(String outputMessage) {
        this.outputMessage = outputMessage;
    }

    public int getProcessRetryCount() {
        return processRetryCount;
    }

    public void setProcessRetryCount(int processRetryCount) {
        this.processRetryCount = processRetryCount;
    }

    public CompressionProfile getCompressionProfile() {
        return compressionProfile;
    }

    public void setCompressionProfile(CompressionProfile compressionProfile) {
        this.compressionProfile = compressionProfile;
    }

    public OutputFormat getInputFormat() {
        return inputFormat;
    }

    public void setInputFormat(OutputFormat inputFormat) {
        this.inputFormat = inputFormat;
    }

    public OutputFormat getOutputFormat() {
        return outputFormat;
    }

    public void setOutputFormat(OutputFormat outputFormat) {
        this.outputFormat = outputFormat;
    }

    public boolean isFormatChanged() {
        return isFormatChanged;
    }

    public void setFormatChanged(boolean formatChanged) {
        isFormatChanged = formatChanged;
    }

    /**
     * Named get rather than is, unlike the other boolean accessors, but it returns the field as
     * stored.
     */
    public boolean getIsencoderChanged() {
        return isencoderChanged;
    }

    public void setIsencoderChanged(boolean isencoderChanged) {
        this.isencoderChanged = isencoderChanged;
    }

    public boolean isHighQualityEnabled() {
        return isHighQualityEnabled;
    }

    public boolean isResolutionChanged() {
        return isResolutionChanged;
    }

    public void setResolutionChanged(boolean resolutionChanged) {
        isResolutionChanged = resolutionChanged;
    }

    public int getUserrequirmentfilesize() {
        return userrequirmentfilesize;
    }

    public void setUserrequirmentfilesize(int userrequirmentfilesize) {
        this.userrequirmentfilesize = userrequirmentfilesize;
    }

    public int getResolutionPercentage() {
        return resolutionPercentage;
    }

    public void setResolutionPercentage(int resolutionPercentage) {
        this.resolutionPercentage = resolutionPercentage;
    }

    public int getBitratePercentage() {
        return bitratePercentage;
    }

    public void setBitratePercentage(int bitratePercentage) {
        this.bitratePercentage = bitratePercentage;
    }

    public int getBitrate() {
        return bitrate;
    }

    public void setBitrate(int bitrate) {
        this.bitrate = bitrate;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    /**
     * Collects job settings before the instance exists. Every field has a fluent method that
     * returns this for chaining, a plain setter, or both; both forms write the same field, so the
     * last write wins. Example: new
     * Builder().inputFilepath(in).outputFilepath(out).duration(12000).height(720).build() gives a
     * job whose duration is 12000 ms and whose height is 720.
     */
    public static class Builder {
        private String inputFilePath;
        private String outputFilePath;
        private long duration;
        private String ffInfoMessage;
        private String resolution;
        private int processRetryCount;
        private CompressionProfile compressionProfile;
        private OutputFormat inputFormat;
        private OutputFormat outputFormat;
        /**
         * The retry count, the encoder flag, the replace flag, the HQ flag and bitrate have no
         * fluent method, so their setters must be called as separate statements before build().
         */
        private boolean isencoderChanged;
        private boolean isreplacewithoriginal;
        private boolean isHighQualityEnabled;
        private int bitrate;
        /**
         * Only height is carried, so a built job has width 0 until setWidth is called on it.
         */
        private int height;

        public String getInputFilePath() {
            return inputFilePath;
        }

        public void setInputFilePath(String inputFilePath) {
            this.inputFilePath = inputFilePath;
        }

        public Builder inputFilepath(String inputFilePath) {
            this.inputFilePath = inputFilePath;
            return this;
        }

        public void setOutputFilePath(String outputFilePath) {
            this.outputFilePath = outputFilePath;
        }

        public Builder outputFilepath(String outputFilePath) {
            this.outputFilePath = outputFilePath;
            return this;
        }

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
        }

        /** The input's length in ms. */
        public Builder duration(long duration) {
            this.duration = duration;
            return this;
        }

        /** What probing the input said of it. */
        public Builder ffInfoMessage(String ffInfoMessage) {
            this.ffInfoMessage = ffInfoMessage;
            return this;
        }

        /** The input's resolution, "WxH". */
        public Builder resolution(String resolution) {
            this.resolution = resolution;
            return this;
        }

        /**
         * Has a setter but no getter and no fluent form. build() passes the value on, so a count
         * set here becomes the job's starting count.
         */
        public void setProcessRetryCount(int processRetryCount) {
            this.processRetryCount = processRetryCount;
        }

        public Builder compressionProfile(CompressionProfile compressionProfile) {
            this.compressionProfile = compressionProfile;
            return this;
        }

        public OutputFormat getInputFormat() {
            return inputFormat;
        }

        public Builder inputFormat(OutputFormat inputFormat) {
            this.inputFormat = inputFormat;
            return this;
        }

        public OutputFormat getOutputFormat() {
            return outputFormat;
        }

        public void setOutputFormat(OutputFormat outputFormat) {
            this.outputFormat = outputFormat;
        }

        public Builder outputFormat(OutputFormat outputFormat) {
            this.outputFormat = outputFormat;
            return this;
        }

        public boolean getIsencoderChanged() {
            return isencoderChanged;
        }

        public void setIsencoderChanged(boolean isencoderChanged) {
            this.isencoderChanged = isencoderChanged;
        }

        public boolean getIsreplacewithoriginal() {
            return isreplacewithoriginal;
        }

        public void setIsreplacewithoriginal(boolean isreplacewithoriginal) {
            this.isreplacewithoriginal = isreplacewithoriginal;
        }

        /** The "HQ" presets: the size estimate is left out and the encoder keeps more detail. */
        public boolean isHighQualityEnabled() {
            return isHighQualityEnabled;
        }

        public void setHighQualityEnabled(boolean highQualityEnabled) {
            isHighQualityEnabled = highQualityEnabled;
        }

        public int getBitrate() {
            return bitrate;
        }

        public void setBitrate(int bitrate) {
            this.bitrate = bitrate;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public Builder height(int height) {
            this.height = height;
            return this;
        }

        /**
         * Each call creates a new instance from the builder's current values, so one builder can
         * produce several jobs. The profile and format objects are shared by reference between the
         * builder and every job built from it; Strings and primitives need no copy.
         */
        public CompressingFileInfo build() {
            CompressingFileInfo info = new CompressingFileInfo();
            // Each field is copied here by plain assignment. A field added to the Builder but not
            // copied here is dropped from every built job without any error.
            info.inputFilePath = inputFilePath;
            info.outputFilePath = outputFilePath;
            info.duration = duration;
            info.ffInfoMessage = ffInfoMessage;
            info.resolution = resolution;
            info.processRetryCount = processRetryCount;
            info.compressionProfile = compressionProfile;
            info.inputFormat = inputFormat;
            info.outputFormat = outputFormat;
            info.isencoderChanged = isencoderChanged;
            info.isreplacewithoriginal = isreplacewithoriginal;
            info.isHighQualityEnabled = isHighQualityEnabled;
            info.bitrate = bitrate;
            info.height = height;
            return info;
        }
    }
}
