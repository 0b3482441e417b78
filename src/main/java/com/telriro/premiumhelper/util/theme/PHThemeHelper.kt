package com.telriro.premiumhelper.util.theme

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.compose.runtime.internal.StabilityInferred
import com.google.gson.Gson

/**
 * @suppress
 */
@StabilityInferred(parameters = 0)
class PHThemeHelper(private val activity: AppCompatActivity) {
    private val prefs: SharedPreferences = activity.getSharedPreferences("theme_prefs", Context.MODE_PRIVATE)
    private val gson: Gson = Gson()

    fun loadTheme(): PHTheme? {
        // Only the night-mode bits of uiMode are compared, so other uiMode flags don't affect the
        // choice.
        val isDark =
            (activity.resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) == android.content.res.Configuration.UI_MODE_NIGHT_YES
        val json = if (isDark) prefs.getString("dark_theme", null) else prefs.getString("light_theme", null)
        // Returns null when no JSON is stored for the current mode.
        return json?.let { gson.fromJson(it, PHTheme::class.java) }
    }

    companion object {
        /**
         * Recursively applies color tint and text color to view groups, images, and text views.
         *
         * @param color The color to apply as a tint.
         * @param view The view to apply the color to. Can be of type `ViewGroup`, `ImageView`, or `AppCompatTextView`.
         */
        fun applyColorTint(color: Int, view: View) {
            // A ViewGroup itself is never tinted; only its descendants are.
            if (view is ViewGroup) {
                for (i in 0 until view.childCount) {
                    applyColorTint(color, view.getChildAt(i))
                }
            } else if (view is ImageView) {
                view.setColorFilter(color)
            } else if (view is AppCompatTextView) {
                view.setTextColor(color)
                // compoundDrawables holds null for each side without a drawable.
                for (drawable in view.compoundDrawables) {
                    if (drawable != null) {
                        drawable.setTint(color)
                        drawable.mutate()
                    }
                }
            }
        }
    }
}
