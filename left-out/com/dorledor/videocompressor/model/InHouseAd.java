package com.dorledor.videocompressor.model;

import ob.b_2;

/**
 * Plain holder for one in-house ad entry; no constructor sets anything, so every field starts
 * null.
 */
public final class InHouseAd {

    @b_2("appName")
    private String appName;

    @b_2("description")
    private String description;

    @b_2("icon_url")
    private String iconUrl;

    /**
     * The key string here differs from the field name, so renaming the field leaves the key alone.
     */
    @b_2("bundle_id")
    private String packagename;

    @b_2("playStoreURL")
    private String playStoreURL;

    @b_2("isEnabled")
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

    /**
     * Boxed and possibly null, so unboxing the result directly can throw.
     */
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
