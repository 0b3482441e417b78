package com.dorledor.videocompressor.model;

import java.io.File;
import java.io.Serializable;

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
    private int compressionPercentage;
    private int compressionProcessPercentrage1;
    private boolean isreplacewithoriginal;
    private CompressionStatus compressionProcessStatus;
    private String outputMessage;
    private int processRetryCount;

    public String getInputFilePath() {
        return inputFilePath;
    }

    public void setInputFilePath(String inputFilePath) {
        this.inputFilePath = inputFilePath;
    }

    /** The input's file name, e.g. "clip.mp4"; null without an input. */
    public String getInputFileName() {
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

    public static class Builder {
        private String inputFilePath;
        private String outputFilePath;
        private long duration;
        private String ffInfoMessage;
        private String resolution;
        private int processRetryCount;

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

        public long getDuration() {
            return duration;
        }

        public void setDuration(long duration) {
            this.duration = duration;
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

        public void setProcessRetryCount(int processRetryCount) {
            this.processRetryCount = processRetryCount;
        }

        public CompressingFileInfo build() {
            CompressingFileInfo info = new CompressingFileInfo();
            info.inputFilePath = inputFilePath;
            info.outputFilePath = outputFilePath;
            info.duration = duration;
            info.ffInfoMessage = ffInfoMessage;
            info.resolution = resolution;
            info.processRetryCount = processRetryCount;
            return info;
        }
    }
}
