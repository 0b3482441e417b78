/*
 * Holds a resolution label with an optional hint and superscript text, and shows only the label
 * when printed.
 */
package com.dorledor.videocompressor.model;

import lg.x;

public final class SpinnerModel {
    private String resolution_value;

    public final String getResolution_hint_value() {
        return resolution_hint_value;
    }

    public final String getResolution_value() {
        return resolution_value;
    }

    private String resolution_hint_value;
    private String superScriptText;

    public final String getSuperScriptText() {
        return superScriptText;
    }

    public final void setResolution_hint_value(String resolution_hint_value) {
        this.resolution_hint_value = resolution_hint_value;
    }

    public final void setResolution_value(String resolution_value) {
        x.r(resolution_value, "<set-?>");
        this.resolution_value = resolution_value;
    }

    public final void setSuperScriptText(String superScriptText) {
        this.superScriptText = superScriptText;
    }

    /**
     * Only the label is returned, so code that renders this object as text shows neither the hint
     * nor the superscript.
     */
    @Override
    public String toString() {
        return resolution_value;
    }

    /**
     * The two-argument form leaves superScriptText null; the hint may be null as well, and unlike
     * the label it is stored with no call made on it.
     */
    public SpinnerModel(String str, String resolution_hint_value) {
        x.r(str, "str");
        this.resolution_value = str;
        this.resolution_hint_value = resolution_hint_value;
    }

    public SpinnerModel(String str, String resolution_hint_value, String superScriptText) {
        x.r(str, "str");
        this.resolution_value = str;
        this.resolution_hint_value = resolution_hint_value;
        this.superScriptText = superScriptText;
    }

}
