/*
 * Gson binds each JSON object's snake_case keys to these string fields. SetAdData.setAdIds reads
 * arrays of it to fill up to three Google ad unit ids per placement type. Keys missing from the
 * JSON leave their fields null.
 */
package com.dorledor.videocompressor.adutils;

import com.google.gson.annotations.SerializedName;

public class AdDataTimer {

    @SerializedName("google_id_1")
    private String googleId1;

    @SerializedName("google_id_2")
    private String googleId2;

    @SerializedName("google_id_3")
    private String googleId3;

    /**
     * Picks which id group setAdIds fills. Names it does not match are skipped.
     */
    @SerializedName("placement_name")
    private String placementName;

    /**
     * Kept as text. SetAdData copies it unchanged into INTERSTITIAL_TIMER, and only from the entry
     * whose placement is Interstitial.
     */
    @SerializedName("timer")
    private String timer;

    public String getGoogleId1() {
        return googleId1;
    }

    public String getGoogleId2() {
        return googleId2;
    }

    public String getGoogleId3() {
        return googleId3;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getTimer() {
        return timer;
    }

    public void setGoogleId1(String googleId1) {
        this.googleId1 = googleId1;
    }

    public void setGoogleId2(String googleId2) {
        this.googleId2 = googleId2;
    }

    public void setGoogleId3(String googleId3) {
        this.googleId3 = googleId3;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setTimer(String timer) {
        this.timer = timer;
    }
}
