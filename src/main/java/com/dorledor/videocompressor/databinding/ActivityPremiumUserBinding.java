package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

/**
 * Declares a view binding with no stored views and no explicit constructor; its only member is the
 * getRoot override.
 */
public final class ActivityPremiumUserBinding implements ViewBinding {

    @NonNull
    @Override
    public final View getRoot() {
        return null;
    }

}
