package com.dorledor.videocompressor.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.databinding.ActivitySettingBinding
import com.dorledor.videocompressor.databinding.ToolbarBinding
import handlers.ActivityTask

/**
 * The settings screen that home's settings button opens. Its five options, top to bottom: manage
 * subscriptions (the store's page for this app), personalized ads (hidden: this build shows no ad
 * consent form), privacy policy (the web page screen), rate us (the rate prompt) and terms of use
 * (the web page screen). The app's version is shown below them.
 */
class SettingActivity : BaseActivity() {

    lateinit var binding: ActivitySettingBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_setting)
        val toolbar = findViewById<ConstraintLayout>(R.id.toolbar)
        binding = ActivitySettingBinding(
            findViewById(R.id.root_layout),
            findViewById(R.id.first_option_layout),
            findViewById(R.id.second_option_layout),
            findViewById(R.id.third_option_layout),
            findViewById(R.id.fourth_option_layout),
            findViewById(R.id.fifth_option_layout),
            ToolbarBinding(toolbar, toolbar.findViewById(R.id.back_button), toolbar.findViewById(R.id.title_text)),
            findViewById(R.id.version_text)
        )
        binding.toolbar.titleText.text = getString(R.string.settings)
        binding.toolbar.backButton.setOnClickListener { onBackPressed() }
        binding.firstOptionLayout.setOnClickListener {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions?package=$packageName")))
        }
        binding.secondOptionLayout.visibility = View.GONE
        binding.thirdOptionLayout.setOnClickListener { openPage(R.string.privacy_policy_url) }
        binding.fourthOptionLayout.setOnClickListener { ActivityTask(this, 7).run() }
        binding.fifthOptionLayout.setOnClickListener { openPage(R.string.terms_of_use_url) }
        binding.versionText.text = getString(R.string.version_name, packageManager.getPackageInfo(packageName, 0).versionName)
    }

    private fun openPage(url: Int) {
        startActivity(Intent(this, WebViewActivity::class.java).putExtra("URL", getString(url)))
    }
}
