/*
 * Declares a ViewBinding with no fields and no declared constructor, so it keeps no view
 * references.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class DialogBetaVersionBinding implements ViewBinding {

    @Override
    @NonNull
    public View getRoot() {
        return null;
    }

}
