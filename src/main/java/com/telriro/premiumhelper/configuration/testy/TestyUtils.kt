package com.telriro.premiumhelper.configuration.testy

import android.app.Application
import com.telriro.premiumhelper.PremiumHelper

/**
 * The QA tools (secret settings, debug overlay) are open only in a debug build of the app.
 */
object TestyUtils {
    fun isSecretActivityAvailable(application: Application) =
        PremiumHelper.getInstance().configuration.appConfig.isDebugMode
}
