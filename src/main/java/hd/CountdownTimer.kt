package hd

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.dorledor.videocompressor.activity.PremiumActivity
import java.util.Locale

/**
 * The premium screen's 24 h offer countdown: each second the timer shows the time left as
 * HH:mm:ss. When it runs out, the offer shows as it does when the screen opens after the deadline:
 * the "Limited time offer" label, no timer icon, and the limited offer price.
 */
class CountdownTimer(
    private val timerText: TextView,
    private val timerIcon: ImageView,
    private val activity: PremiumActivity,
    private val offerPriceText: TextView,
    millis: Long
) : android.os.CountDownTimer(millis, 1000) {
    override fun onTick(millisUntilFinished: Long) {
        val seconds = millisUntilFinished / 1000
        timerText.text = String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60)
    }

    override fun onFinish() {
        timerText.text = " Limited time offer"
        timerIcon.visibility = View.GONE
        offerPriceText.text = activity.limitedOfferPrice
    }
}
