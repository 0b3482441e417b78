/*
 * Plain holder that Gson fills from a JSON object describing one promoted app, mapping each key
 * given in @SerializedName to its field; keys absent from the JSON leave the field null.
 */
package com.dorledor.videocompressor.model;

import com.google.gson.annotations.SerializedName;

public final class InHouseAd {

    @SerializedName("appName")
    private String appName;

    @SerializedName("description")
    private String description;

    @SerializedName("icon_url")
    private String iconUrl;

    /**
     * The JSON key bundle_id is read into packagename; only the key string binds to the JSON, so
     * the field name can change without affecting parsing.
     */
    @SerializedName("bundle_id")
    private String packagename;

    @SerializedName("playStoreURL")
    private String playStoreURL;

    /**
     * Boxed Boolean, so it is null when the key is missing; callers that unbox it directly will
     * throw NullPointerException in that case.
     */
    @SerializedName("isEnabled")
    private Boolean isEnabled;

    public final String getAppName() {
        return appName;
    }

    public final String getDescription() {
        return description;
    }

    public final String getIconUrl() {
        return iconUrl;
    }

    public final String getPackagename() {
        return packagename;
    }

    public final String getPlayStoreURL() {
        return playStoreURL;
    }

    public final Boolean isEnabled() {
        return isEnabled;
    }

    public final void setAppName(String appName) {
        this.appName = appName;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final void setEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public final void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public final void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public final void setPlayStoreURL(String playStoreURL) {
        this.playStoreURL = playStoreURL;
    }
}
