/*
 * Keeps references to a layout's root LinearLayout and one AppCompatEditText, exposed as
 * sizeEditText; getRoot returns that root.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;

public final class DialogFitToMailSizeBinding implements ViewBinding {

    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final AppCompatEditText sizeEditText;

    /**
     * Arguments are positional: rootView must come first and sizeEditText third, between
     * AppCompatTextView parameters.
     */
    public DialogFitToMailSizeBinding(@NonNull LinearLayout rootView, @NonNull AppCompatTextView textView1, @NonNull AppCompatEditText sizeEditText, @NonNull AppCompatTextView textView2, @NonNull AppCompatTextView textView3, @NonNull AppCompatTextView textView4, @NonNull AppCompatTextView textView5) {
        this.rootLayout = rootView;
        this.sizeEditText = sizeEditText;
    }

    @NonNull
    @Override
    public View getRoot() {
        // Returns the LinearLayout stored in rootLayout, the same object on every call.
        return rootLayout;
    }

}
