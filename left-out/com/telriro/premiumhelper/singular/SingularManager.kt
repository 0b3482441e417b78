/*
 * Starts the Singular SDK when a configuration flag allows it, using an app instance id as the
 * custom user id. The id is read inside a coroutine on the given scope, so setup finishes after
 * initializeSingular returns.
 */
package com.telriro.premiumhelper.singular

import android.app.Application
import com.singular.sdk.Singular
import com.singular.sdk.SingularConfig
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.configuration.Configuration
import com.telriro.premiumhelper.util.AppInstanceId
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class SingularManager(
    val application: Application,
    val scope: CoroutineScope,
    val configuration: Configuration,
    val appInstanceId: AppInstanceId
) {
    fun initializeSingular() {
        // When the flag is off, no coroutine is launched and only a log line is written.
        if (configuration.get(BuildConfig.PH_SINGULAR_ENABLED)) {
            try {
                scope.launch {
                    Timber.d("[SingularManager] Starting to fetch userId")
                    // The id is read first because the config below uses it as the custom user id.
                    val userId = appInstanceId.getId()
                    Timber.d("[SingularManager] userId fetched, value=$userId")

                    // Singular API key and secret from string resources
                    val config = SingularConfig(
                        application.getString(2131952264),
                        application.getString(2131952265)
                    ).withCustomUserId(userId)

                    // Runs only after the id has been read and the config has been built in this
                    // coroutine.
                    Singular.init(application, config)
                    Timber.d("[SingularManager] SDK initialized successfully")
                }
            } catch (e: Exception) {
                Timber.d("[SingularManager] SDK initialization failed:${e.message}")
            }
        } else {
            Timber.d("[SingularManager] initializeSingular() called. Singular disabled by configuration.")
        }
    }
}
