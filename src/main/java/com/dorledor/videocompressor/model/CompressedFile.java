/*
 * A plain holder for one output row: each field has a getter and a setter, with no checks and no
 * logic. Sizes and resolutions are Strings, so whatever text was stored comes back as it is, with
 * no unit or format enforced here.
 */
package com.dorledor.videocompressor.model;

/**
 * One finished output as CustomContentProvider stores it (a videodetail row): the output file, the
 * input it was made from, and both sides' resolution and size as shown to the user.
 */
public class CompressedFile {
    /**
     * Every field starts at its Java default (id 0, each String null) until its setter runs;
     * nothing in this class fills them.
     */
    private int id;
    private String filePath;
    private String inputfilepath;
    /**
     * Resolution and size come in input and output pairs. The names put the words in differing
     * orders (inputresolution, outputfilesize), so pair the fields by their input or output
     * prefix.
     */
    private String inputresolution;
    private String inputfilesize;
    private String outputfilesize;
    private String outputresolution;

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

    public String getOutputresolution() {
        return outputresolution;
    }

    public void setOutputresolution(String outputresolution) {
        this.outputresolution = outputresolution;
    }
}
