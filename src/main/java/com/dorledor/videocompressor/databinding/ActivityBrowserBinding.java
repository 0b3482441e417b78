/*
 * Stores four references in final fields set by the constructor: a CoordinatorLayout root, a
 * ProgressBar, a ToolbarBinding and a WebView. getRoot returns the CoordinatorLayout.
 */
package com.dorledor.videocompressor.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;

public final class ActivityBrowserBinding implements ViewBinding {

    @NonNull
    public final CoordinatorLayout coordinatorLayout;

    @NonNull
    public final ProgressBar progressBar;

    /**
     * Typed as ToolbarBinding rather than as a widget.
     */
    @NonNull
    public final ToolbarBinding toolbar;

    /**
     * The WebView is only held here; this class applies no settings, client or URL to it.
     */
    @NonNull
    public final WebView webView;

    public ActivityBrowserBinding(
            @NonNull CoordinatorLayout coordinatorLayout,
            @NonNull ProgressBar progressBar,
            @NonNull ToolbarBinding toolbar,
            @NonNull WebView webView
    ) {
        this.coordinatorLayout = coordinatorLayout;
        this.progressBar = progressBar;
        this.toolbar = toolbar;
        this.webView = webView;
    }

    @NonNull
    @Override
    public final View getRoot() {
        return this.coordinatorLayout;
    }

}
