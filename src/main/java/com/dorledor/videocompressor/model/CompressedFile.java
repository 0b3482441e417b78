package com.dorledor.videocompressor.model;

/**
 * One finished output as the history (CustomContentProvider) keeps it: the output and input paths,
 * their resolutions and sizes (formatted text), and the row's id.
 */
public class CompressedFile {
    private int id;
    private String filePath;
    private String inputfilepath;
    private String inputresolution;
    private String outputresolution;
    private String inputfilesize;
    private String outputfilesize;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getInputfilepath() {
        return inputfilepath;
    }

    public void setInputfilepath(String inputfilepath) {
        this.inputfilepath = inputfilepath;
    }

    public String getInputresolution() {
        return inputresolution;
    }

    public void setInputresolution(String inputresolution) {
        this.inputresolution = inputresolution;
    }

    public String getOutputresolution() {
        return outputresolution;
    }

    public void setOutputresolution(String outputresolution) {
        this.outputresolution = outputresolution;
    }

    public String getInputfilesize() {
        return inputfilesize;
    }

    public void setInputfilesize(String inputfilesize) {
        this.inputfilesize = inputfilesize;
    }

    public String getOutputfilesize() {
        return outputfilesize;
    }

    public void setOutputfilesize(String outputfilesize) {
        this.outputfilesize = outputfilesize;
    }
}
