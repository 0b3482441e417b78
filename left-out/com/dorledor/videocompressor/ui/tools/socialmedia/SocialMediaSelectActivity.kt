/*
 * Lists social media targets, each shown as an icon with a title string and a details string.
 * setupViews sets the toolbar title and wires the back button to the shared click listener with
 * BACK_ACTION. It then builds the adapter from the six entries and passes item selection to
 * FeatureSelectListener with code 4. The nested callback opens the file picker whenever its
 * completion method is called.
 */
package com.dorledor.videocompressor.ui.tools.socialmedia

import androidx.viewbinding.ViewBinding
import com.dorledor.videocompressor.R
import com.dorledor.videocompressor.adapter.SocialMediaSelectAdapter
import com.dorledor.videocompressor.ads.AdsManager
import com.dorledor.videocompressor.base.BaseActivity
import com.dorledor.videocompressor.databinding.ActivitySocialMediaSelectBinding
import com.dorledor.videocompressor.ui.filepicker.FilePickerActivity

class SocialMediaSelectActivity : BaseActivity() {

    companion object {
        const val SELECT_ACTION = 0
    }

    override fun inflateBinding(): ViewBinding {
        return ActivitySocialMediaSelectBinding.inflate(layoutInflater)
    }

    /**
     * Assigned in setupViews; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var adapter: SocialMediaSelectAdapter

    override fun setupViews() {
        (binding!! as ActivitySocialMediaSelectBinding).apply {
            toolbar.titleText.text = getString(R.string.social_media)
            toolbar.backButton.setOnClickListener(
                SocialMediaClickListener(
                    this@SocialMediaSelectActivity,
                    SocialMediaClickListener.BACK_ACTION
                )
            )
            // The adapter receives the entries in this order, each an icon drawable paired with
            // title and details string resources.
            val items = listOf(
                R.drawable.il_instagram to Pair(
                    R.string.reduce_video_size_for_instagram_post,
                    R.string.reduce_video_size_for_instagram_post_details
                ),
                R.drawable.il_instagram to Pair(
                    R.string.reduce_video_size_for_instagram_story,
                    R.string.reduce_video_size_for_instagram_story_details
                ),
                R.drawable.il_youtube to Pair(
                    R.string.reduce_video_size_for_facebook_post,
                    R.string.reduce_video_size_for_facebook_post_details
                ),
                R.drawable.il_youtube to Pair(
                    R.string.reduce_video_size_for_facebook_story,
                    R.string.reduce_video_size_for_facebook_story_details
                ),
                R.drawable.il_twitter to Pair(
                    R.string.reduce_video_size_for_twitter_post,
                    R.string.reduce_video_size_for_twitter_post_details
                ),
                R.drawable.il_twitter to Pair(
                    R.string.reduce_video_size_for_twitter_story,
                    R.string.reduce_video_size_for_twitter_story_details
                )
            )
            adapter = SocialMediaSelectAdapter(
                items,
                FeatureSelectListener(this@SocialMediaSelectActivity, 4)
            )
            platformList.adapter = adapter
        }
    }

    override fun onReady() {}

    override fun finishWithAds() {
        // The callback is built and fired at once, so leaving this screen just calls finish() with
        // nothing shown first.
        val callback = object : AdsManager.AdsManagerCallback {
            override fun onAdsComplete() {
                finish()
            }
        }
        callback.onAdsComplete()
    }

    /**
     * Fits the ads callback interface, opening FilePickerActivity each time onAdsComplete is
     * called. It keeps a reference to the activity for as long as it lives.
     */
    class FeatureSelectCallback(private val activity: SocialMediaSelectActivity) :
        AdsManager.AdsManagerCallback {
        override fun onAdsComplete() {
            activity.openActivity(FilePickerActivity::class.java)
        }
    }
}
