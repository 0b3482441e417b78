/*
 * Gson fills these string fields from one JSON object describing a single ad placement.
 * SetAdData.fillAdIds reads arrays of it, and @Keep keeps the class and its bound fields intact
 * under code shrinking.
 */
package com.dorledor.videocompressor.adutils;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class AdsDataModel {

    @SerializedName("facebook_id")
    private String facebookId;

    @SerializedName("google_id")
    private String googleId;

    @SerializedName("placement_name")
    private String placementName;

    /**
     * fillAdIds copies this string unchanged into the SHOW_ field named by placement_name, without
     * checking it against GOOGLE, FACEBOOK or ANY.
     */
    @SerializedName("show")
    private String show;

    public String getFacebookId() {
        return facebookId;
    }

    public String getGoogleId() {
        return googleId;
    }

    public String getPlacementName() {
        return placementName;
    }

    public String getShow() {
        return show;
    }

    public void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public void setShow(String show) {
        this.show = show;
    }
}
