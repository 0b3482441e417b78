package com.dorledor.videocompressor.videocrop.cropview.window;

/**
 * The four edges of the crop window, each at one coordinate in the crop view (x for LEFT and
 * RIGHT, y for TOP and BOTTOM). There is one crop window, so the coordinates are kept here for
 * CropView to set and CropVideoView to read.
 */
public enum Edge {
    LEFT, TOP, RIGHT, BOTTOM;

    private float coordinate;

    public float getCoordinate() {
        return coordinate;
    }

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }
}
