/*
 * Keeps eight final references: a ConstraintLayout root, five more ConstraintLayouts named by
 * position, a ToolbarBinding and a text label. The constructor sets each once, and getRoot returns
 * the first argument.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivitySettingBinding implements ViewBinding {

    @NonNull
    public final ConstraintLayout rootLayout;

    /**
     * The five option layouts share one type and differ only by name, so what each one represents
     * depends on the order in which the caller passes them.
     */
    @NonNull
    public final ConstraintLayout firstOptionLayout;

    @NonNull
    public final ConstraintLayout secondOptionLayout;

    @NonNull
    public final ConstraintLayout thirdOptionLayout;

    @NonNull
    public final ConstraintLayout fourthOptionLayout;

    @NonNull
    public final ConstraintLayout fifthOptionLayout;

    @NonNull
    public final ToolbarBinding toolbar;

    /**
     * This class writes no text to the label; its content comes from the caller.
     */
    @NonNull
    public final AppCompatTextView versionText;

    /**
     * Six ConstraintLayout parameters come in a row, so a misordered call compiles silently.
     */
    public ActivitySettingBinding(
            @NonNull ConstraintLayout rootLayout,
            @NonNull ConstraintLayout firstOptionLayout,
            @NonNull ConstraintLayout secondOptionLayout,
            @NonNull ConstraintLayout thirdOptionLayout,
            @NonNull ConstraintLayout fourthOptionLayout,
            @NonNull ConstraintLayout fifthOptionLayout,
            @NonNull ToolbarBinding toolbar,
            @NonNull AppCompatTextView versionText
    ) {
        this.rootLayout = rootLayout;
        this.firstOptionLayout = firstOptionLayout;
        this.secondOptionLayout = secondOptionLayout;
        this.thirdOptionLayout = thirdOptionLayout;
        this.fourthOptionLayout = fourthOptionLayout;
        this.fifthOptionLayout = fifthOptionLayout;
        this.toolbar = toolbar;
        this.versionText = versionText;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.rootLayout;
    }

}
