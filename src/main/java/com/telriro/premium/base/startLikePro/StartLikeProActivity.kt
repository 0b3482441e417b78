/*
 * Binds the shared premium screen to a StartLikeProViewModel, exposed as the base
 * PremiumViewModel.
 */
package com.telriro.premium.base.startLikePro

import androidx.activity.viewModels
import com.telriro.premium.base.PremiumActivity
import com.telriro.premium.base.PremiumViewModel

class StartLikeProActivity : PremiumActivity() {
    override val viewModel: PremiumViewModel by viewModels<StartLikeProViewModel>()
}
