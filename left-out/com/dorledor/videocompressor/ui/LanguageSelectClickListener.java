/*
 * Serves as the click listener for two LanguageSelectActivity actions, chosen by the type given at
 * construction.
 */
package com.dorledor.videocompressor.ui;

import android.view.View;

import com.dorledor.videocompressor.ads.AdsManager;

public final class LanguageSelectClickListener implements View.OnClickListener {
    public final int type;
    public final LanguageSelectActivity activity;

    public LanguageSelectClickListener(LanguageSelectActivity languageSelectActivity, int i) {
        this.type = i;
        this.activity = languageSelectActivity;
    }

    @Override
    public final void onClick(View view) {
        LanguageSelectActivity languageSelectActivity = this.activity;
        switch (this.type) {
            // Type 0 only calls navigateBack on the activity.
            case 0:
                int i = LanguageSelectActivity.$stable;
                languageSelectActivity.navigateBack();
                break;
            default:
                int i2 = LanguageSelectActivity.$stable;
                AdsManager adsManager = AdsManager.INSTANCE;
                LanguageSelectActivity$initToolbar$4$1 listener = new LanguageSelectActivity$initToolbar$4$1(languageSelectActivity);
                adsManager.getClass();
                // No AdsManager method runs besides getClass, so for any type other than 0 the
                // LanguageSelectActivity$initToolbar$4$1 listener's onAdFinished runs at once, in
                // the same click.
                listener.onAdFinished();
                break;
        }
    }
}
