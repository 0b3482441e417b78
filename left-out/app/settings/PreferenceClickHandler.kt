/*
 * Serves two unrelated roles in one class: an SQLite open-helper factory and a preference click
 * listener whose behaviour is chosen by kind. The factory rebuilds the incoming configuration with
 * two flags forced on and delegates to the framework factory. The click handler maps kind 0, 1, 2,
 * 3 and anything else to separate calls into the PremiumHelper singleton. It reports every click
 * as handled.
 */
package app.settings

import android.app.Activity
import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import androidx.preference.Preference
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import com.telriro.premiumhelper.BuildConfig
import com.telriro.premiumhelper.PremiumHelper
import com.telriro.premiumhelper.ui.preferences.common.ManageSubscriptionsPreference
import com.telriro.premiumhelper.ui.preferences.common.PersonalizedAdsPreference
import com.telriro.premiumhelper.ui.preferences.common.PrivacyPolicyPreference
import com.telriro.premiumhelper.ui.preferences.common.RateUsPreference
import com.telriro.premiumhelper.ui.preferences.common.TermsConditionsPreference
import com.telriro.premiumhelper.ui.settings.SettingsApi

// kind selects which preference click this handler serves
class PreferenceClickHandler(val context: Context,val kind:Int): Preference.OnPreferenceClickListener,SupportSQLiteOpenHelper.Factory {
    /**
     * Only fields b and c are copied from the incoming configuration, the context comes from this
     * handler, and d and e are always set true before building.
     */
    override fun a(configuration: SupportSQLiteOpenHelper.Configuration): SupportSQLiteOpenHelper {
        val builder=SupportSQLiteOpenHelper.Configuration.Builder(context)
        builder.b=configuration.b
        builder.c=configuration.c
        builder.d=true
        builder.e=true
        return  FrameworkSQLiteOpenHelperFactory().a(builder.a())
    }

    /**
     * Returns true on every branch, including when a cast below fails and no call is made.
     */
    override fun d(preference: Preference): Boolean {
        when(kind){
            0 ->{
                ManageSubscriptionsPreference.T
                PremiumHelper.a().K
                // The package name is appended as the query value, so an app package "x.y" yields
                // a URL ending in "?package=x.y".
                PremiumHelper.a().e.h(context, "https://play.google.com/store/account/subscriptions?package=" + context.packageName)
            }
            1 ->{
                PersonalizedAdsPreference.P
                PremiumHelper.a().K
                SettingsApi.a(context)
            }
            2->{
                PrivacyPolicyPreference.P
                PremiumHelper.a().K
                // A safe cast: if the context is not an Activity, the helper call is skipped
                // silently.
                val activity = context as? Activity
                activity?.run {
                    val helper = PremiumHelper.a()
                    helper.e.h(this, helper.i.f(BuildConfig.V))
                }
            }
            3->{
                RateUsPreference.P
                PremiumHelper.a().K
                // An AppCompatActivity is required for supportFragmentManager; the call passes
                // request code -1, tag "preferences", a null follow-up and true, unlike the
                // "happy_moment" calls in the rate action, which pass false.
                val activity = context as? AppCompatActivity
                activity?.run {
                    PremiumHelper.a().u.f(
                        activity.supportFragmentManager,
                        -1,
                        "preferences",
                        null,
                        true
                    )
                }
            }
            else->{
                // Covers kind 4 and every other value not matched above.
                TermsConditionsPreference.P
                PremiumHelper.a().K
                val activity = context as? Activity
                activity?.run {
                    val helper = PremiumHelper.a()
                    helper.e.h(this, helper.i.f(BuildConfig.s0))
                }
            }
        }


        return true
    }
}
