/*
 * Turns a click into one of fifteen actions chosen by the action code, casting the single target
 * to whatever type that branch needs. Some branches act on the app's dialogs, onboarding pager,
 * date picker, item binding, audio picker and log screen. The rest forward the target and the
 * clicked view to a static handler on the target's class. A target of the wrong type for the code
 * fails with ClassCastException.
 */
package app.listeners

import android.content.ActivityNotFoundException
import android.os.Handler
import android.view.View
import com.applovin.mediation.nativeAds.MaxNativeAd
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.google.android.material.datepicker.MaterialDatePicker
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.databinding.ActivityOnboardingBinding
import com.dorledor.videocompressor.databinding.ItemGetDetailsBinding
import com.dorledor.videocompressor.ui.AdDismissCallback
import com.dorledor.videocompressor.ui.BrowserActivity
import com.dorledor.videocompressor.ui.dialog.DelayedDismissRunnable
import com.dorledor.videocompressor.ui.dialog.DialogManager
import com.dorledor.videocompressor.ui.filepicker.page.AudioPage
import com.dorledor.videocompressor.ui.onboarding.OnBoardingActivity
import com.dorledor.videocompressor.ui.onboarding.OnboardingFinisher
import com.dorledor.videocompressor.utils.PhUtilsKt
import com.dorledor.videocompressor.utils.showToast
import com.yandex.div.internal.widget.SelectView
import com.yandex.div.internal.widget.SwitchView
import com.yandex.div.internal.widget.menu.OverflowMenuWrapper
import com.yandex.mobile.ads.features.debugpanel.ui.IntegrationInspectorActivity
import com.telriro.premiumhelper.ui.settings.secret.fragments.LogsFragment
import yads.bc1
import yads.p61
import yads.q90
import yads.rb

class DispatchClickListener(private val target: Any?, private val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                // The dialog is dismissed at once, and DelayedDismissRunnable runs with the
                // callback 500 ms later on the main looper.
                DialogManager.dismissDialog()

                android.os.Looper.getMainLooper()?.let {
                    Handler(it).postDelayed(DelayedDismissRunnable(target as AdDismissCallback), 500)
                }

            }
            1 -> {
                DialogManager.dismissDialog()
                (target as () -> Unit).invoke()
            }
            2 -> {
                val binding = (target as OnBoardingActivity).binding!! as ActivityOnboardingBinding

                // Page index 3 counts as the last page: from pages 0 to 2 a click advances one
                // page, and on page 3 OnboardingFinisher completes onboarding instead.
                if (binding.viewPager.getCurrentItem() == 3) {
                    OnboardingFinisher(target).onComplete()
                } else {
                    binding.viewPager.setCurrentItem(binding.viewPager.getCurrentItem() + 1)
                }
            }
            3 -> {
                IntegrationInspectorActivity.d(target as IntegrationInspectorActivity, view)
            }
            4 -> {
                MaxNativeAdView.b(target as MaxNativeAd, view)
            }
            5 -> {
                val picker = target as MaterialDatePicker<*>
                // The confirm button is enabled only when the current selection is complete.
                picker.confirmButton.setEnabled(picker.getDateSelector().isSelectionComplete())
                picker.headerToggleButton.toggle()
                // Toggles inputMode between 1 and 0 before the picker fragment is restarted, so
                // the new fragment sees the new mode.
                picker.inputMode = if (picker.inputMode != 1) 1 else 0
                picker.updateToggleContentDescription(picker.headerToggleButton)
                picker.startPickerFragment()
            }
            6 -> {
                val binding = target as ItemGetDetailsBinding
                // Wrapping performClick in setPressed shows the pressed state while btnSelect's
                // own click listener runs.
                binding.btnSelect.setPressed(true)
                binding.btnSelect.performClick()
                binding.btnSelect.setPressed(false)
            }
            7 -> {
                (target as BrowserActivity).handleClick()
            }
            8 -> {
                try {
                    // ignoreNextAppStart is called before the picker opens. A null activity or
                    // launcher makes the launch line do nothing.
                    PhUtilsKt.ignoreNextAppStart()

                    (target as AudioPage).pickerActivity?.openDocumentLauncher?.launch(arrayOf("audio/*"))
                } catch (e: ActivityNotFoundException) {
                    (target as AudioPage).pickerActivity?.showToast(
                        target.getString(R.string.no_storage_access_header, target.getString(R.string.select_all_label)))
                }
            }
            9 -> {
                SelectView.d(target as SelectView, view)
            }
            10 -> {
                SwitchView.a(target as SwitchView, view)
            }
            11 -> {
                OverflowMenuWrapper.a(target as OverflowMenuWrapper, view)
            }
            12 -> {
                with (target as LogsFragment) {
                    // When b.d is visible, the click hides it and b.c and leaves b.e on a blank
                    // page with no history; otherwise it goes back through the activity's back
                    // dispatcher.
                    if (b.d.getVisibility() == View.VISIBLE) {
                        b.d.setVisibility(View.GONE)
                        b.c.visibility = View.GONE
                        b.e.clearHistory()
                        b.e.loadUrl("about:blank")
                    } else {
                        getActivity()?.onBackPressedDispatcher?.onBackPressed()
                    }
                }
            }
            13 -> {
                p61.a(target as p61, view)
            }
            14 -> {
                // Unlike the other forwarding branches, the target is cast to bc1 while the
                // handler is on q90.
                q90.a(target as bc1, view)
            }
            else -> {
                rb.a(target as rb, view)
            }
        }
    }
}
