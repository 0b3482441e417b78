package hd

import android.graphics.Paint
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorledor.videocompressor.activity.PremiumActivity

/**
 * Reveals the one-month plan row, the offer prices and the continue button once the prices had
 * time to load. While the 24 h offer runs, the base price (struck through) stands beside the offer
 * price; after it, the limited offer price. The code tells which delay posted it (1: 2 s, 0: 4 s);
 * both reveal alike.
 */
class PriceRevealTask(
    private val activity: PremiumActivity,
    private val loader: ProgressBar,
    private val row: ConstraintLayout,
    private val priceText: TextView,
    private val perWeekText: TextView,
    private val offText: TextView,
    private val actualPriceText: TextView,
    private val basePriceLoader: ProgressBar,
    private val offerPriceLoader: ProgressBar,
    private val basePriceText: TextView,
    private val offerPriceText: TextView,
    private val remainingSeconds: Long?,
    private val continueButton: ConstraintLayout,
    code: Int
) : Runnable {
    override fun run() {
        loader.visibility = View.GONE
        row.visibility = View.VISIBLE
        priceText.text = activity.oneMonthPriceText
        showPlanSaving(activity, activity.oneMonthProduct, 4, perWeekText, offText, actualPriceText)
        basePriceLoader.visibility = View.GONE
        offerPriceLoader.visibility = View.GONE
        if (remainingSeconds != null && remainingSeconds > 0) {
            basePriceText.text = activity.baseMonthlyPrice
            basePriceText.paintFlags = basePriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
            offerPriceText.text = activity.offerPrice
        } else {
            offerPriceText.text = activity.limitedOfferPrice
        }
        continueButton.visibility = View.VISIBLE
    }
}
