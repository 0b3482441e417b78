/*
 * Holds one ad placement's settings, filled by Gson from the JSON keys facebook_id, google_id,
 * placement_name and show, with a plain getter and setter per field; Gson sets the private fields
 * directly.
 */
package com.dorledor.videocompressor.model;

import com.google.gson.annotations.SerializedName;

public final class AdData {
    @SerializedName("facebook_id")
    private String facebookId;
    @SerializedName("google_id")
    private String googleId;
    @SerializedName("placement_name")
    private String placementName;
    /**
     * Kept as a raw string; nothing here parses or checks it, so callers decide what its values
     * mean.
     */
    @SerializedName("show")
    private String show;

    public final String getFacebookId() {
        return this.facebookId;
    }

    public final String getGoogleId() {
        return this.googleId;
    }

    public final String getPlacementName() {
        return this.placementName;
    }

    public final String getShow() {
        return this.show;
    }

    public final void setFacebookId(String facebookId) {
        this.facebookId = facebookId;
    }

    public final void setGoogleId(String googleId) {
        this.googleId = googleId;
    }

    public final void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    public final void setShow(String show) {
        this.show = show;
    }
}
