/*
 * Binds the shared premium screen to a RelaunchViewModel, exposed as the base PremiumViewModel.
 */
package com.telriro.premium.base.relaunch

import androidx.activity.viewModels
import com.telriro.premium.base.PremiumActivity
import com.telriro.premium.base.PremiumViewModel

class RelaunchActivity : PremiumActivity() {
    override val viewModel: PremiumViewModel by viewModels<RelaunchViewModel>()
}
