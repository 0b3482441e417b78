/*
 * Gathers one-line static wrappers around newer Android platform calls, so references to those
 * classes and methods live in a single place. Callers get hour-cycle constants, text layout and
 * line-break configuration helpers, a WebView darkening toggle, audio device queries and
 * back-navigation dispatcher registration. No method keeps any state. Each wrapper only forwards
 * its arguments to the platform call it names.
 */
package app.compat.platform;

import android.app.Activity;
import android.app.LocaleManager;
import android.graphics.text.LineBreakConfig;
import android.icu.text.DateFormat;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.provider.MediaStore;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.accessibility.AccessibilityNodeInfo;
import android.webkit.WebSettings;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.ComponentDialog;
import androidx.appcompat.app.c_2;
import androidx.compose.ui.text.platform.AndroidTextPaint;

import com.applovin.adview.AppLovinFullscreenActivity;
import com.facebook.ads.AudienceNetworkActivity;

import java.util.List;

public final class AndroidApiCompat {
    public static Class<?> getLocaleManagerClass() { return LocaleManager.class; }

    public static DateFormat.HourCycle hourCycle11() { return DateFormat.HourCycle.HOUR_CYCLE_11; }
    public static DateFormat.HourCycle hourCycle12() { return DateFormat.HourCycle.HOUR_CYCLE_12; }
    public static DateFormat.HourCycle hourCycle23() { return DateFormat.HourCycle.HOUR_CYCLE_23; }
    public static DateFormat.HourCycle hourCycle24() { return DateFormat.HourCycle.HOUR_CYCLE_24; }
    public static DateFormat.HourCycle[] getHourCycles() { return DateFormat.HourCycle.values(); }
    /**
     * The ordinal follows the enum's declaration order, matching the array returned by
     * getHourCycles.
     */
    public static int hourCycleOrdinal(DateFormat.HourCycle hourCycle) { return hourCycle.ordinal(); }

    public static int getPickImagesMaxLimit() { return MediaStore.getPickImagesMaxLimit(); }

    public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig config) { builder.setLineBreakConfig(config); }
    public static boolean isStaticFallbackLineSpacingEnabled(StaticLayout layout) { return layout.isFallbackLineSpacingEnabled(); }
    public static boolean isBoringFallbackLineSpacingEnabled(BoringLayout layout) { return layout.isFallbackLineSpacingEnabled(); }

    public static LineBreakConfig.Builder newLineBreakConfigBuilder() { return new LineBreakConfig.Builder(); }
    /**
     * Each builder setter returns the same builder, so these calls can be chained before
     * buildLineBreakConfig.
     */
    public static LineBreakConfig.Builder withLineBreakStyle(LineBreakConfig.Builder builder, int style) { return builder.setLineBreakStyle(style); }
    public static LineBreakConfig.Builder withLineBreakWordStyle(LineBreakConfig.Builder builder, int wordStyle) { return builder.setLineBreakWordStyle(wordStyle); }
    public static LineBreakConfig buildLineBreakConfig(LineBreakConfig.Builder builder) { return builder.build(); }

    /**
     * Passes true for fallback line spacing and null metrics, so the platform allocates a fresh
     * Metrics object; the result is null when the text cannot be laid out as a single boring line.
     */
    public static BoringLayout.Metrics isBoring(CharSequence text, TextPaint paint, TextDirectionHeuristic textDir) { return BoringLayout.isBoring(text, paint, textDir, true, null); }
    public static BoringLayout newBoringLayout(CharSequence text, AndroidTextPaint paint, int width, Layout.Alignment align, BoringLayout.Metrics metrics,
                                               boolean includePadding, TextUtils.TruncateAt ellipsize, int ellipsizedWidth, boolean useFallbackLineSpacing) {
        // A spacing multiplier of 1.0 and an added spacing of 0.0 keep the natural line height
        // with no extra leading.
        return new BoringLayout(text, paint, width, align, 1.0f, 0.0f, metrics, includePadding, ellipsize, ellipsizedWidth, useFallbackLineSpacing);
    }

    public static void setAlgorithmicDarkeningAllowed(WebSettings webSettings, boolean allow) { webSettings.setAlgorithmicDarkeningAllowed(allow); }

    public static AccessibilityNodeInfo.AccessibilityAction actionShowTextSuggestions() { return AccessibilityNodeInfo.AccessibilityAction.ACTION_SHOW_TEXT_SUGGESTIONS; }

    public static List getAudioDevicesForAttributes(AudioManager manager, AudioAttributes attrs) { return manager.getAudioDevicesForAttributes(attrs); }
    public static List getDirectAudioProfiles(AudioManager manager, AudioAttributes attrs) { return manager.getDirectProfilesForAttributes(attrs); }

    public static OnBackInvokedDispatcher getActivityBackDispatcher(Activity activity) { return activity.getOnBackInvokedDispatcher(); }
    public static OnBackInvokedDispatcher getDialogBackDispatcher(ComponentDialog dlg) { return dlg.getOnBackInvokedDispatcher(); }

    public static OnBackInvokedDispatcher getFullscreenActivityBackDispatcher(AppLovinFullscreenActivity activity) { return activity.getOnBackInvokedDispatcher(); }
    public static OnBackInvokedDispatcher getAudienceNetworkBackDispatcher(AudienceNetworkActivity activity) { return activity.getOnBackInvokedDispatcher(); }

    /**
     * Unchecked cast for callers that hold the dispatcher as Object; any other type throws
     * ClassCastException.
     */
    public static OnBackInvokedDispatcher toBackDispatcher(Object obj) { return (OnBackInvokedDispatcher) obj; }
    public static OnBackInvokedCallback toBackInvokedCallback(Object obj) { return (OnBackInvokedCallback) obj; }

    /**
     * Default priority puts this callback below overlay callbacks, which receive back events
     * first.
     */
    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) { dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback); }
    /**
     * Overlay priority lets this callback take back events ahead of default-priority ones; c_2
     * must be an OnBackInvokedCallback for this call to compile.
     */
    public static void registerBackCallbackOverlay(OnBackInvokedDispatcher dispatcher, c_2 callback) { dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback); }
    /**
     * Removal requires the same callback instance that was registered.
     */
    public static void unregisterBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) { dispatcher.unregisterOnBackInvokedCallback(callback); }
}
