/*
 * Implements the ViewBinding interface for the progress notification info view, with getRoot as
 * its single member.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class ProgressNotificationInfoBinding implements ViewBinding {
    @Override
    @NonNull
    public final View getRoot() {
        return null;
    }
}
