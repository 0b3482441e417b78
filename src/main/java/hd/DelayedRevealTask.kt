package hd

import android.graphics.Paint
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.anjlab.android.iab.v3.SkuDetails
import com.dorledor.videocompressor.activity.PremiumActivity
import java.util.Locale

/**
 * Reveals the six-month plan row once its price had time to load: the spinner gives way to the
 * row, its price, and what it comes to against the weekly plan. The code tells which delay posted
 * it (1: 2 s, 0: 4 s); both reveal alike.
 */
class DelayedRevealTask(
    private val activity: PremiumActivity,
    private val loader: ProgressBar,
    private val row: ConstraintLayout,
    private val priceText: TextView,
    private val perWeekText: TextView,
    private val offText: TextView,
    private val actualPriceText: TextView,
    code: Int
) : Runnable {
    override fun run() {
        loader.visibility = View.GONE
        row.visibility = View.VISIBLE
        priceText.text = activity.sixMonthPriceText
        showPlanSaving(activity, activity.sixMonthProduct, 26, perWeekText, offText, actualPriceText)
    }
}

/**
 * Once the plan's and the weekly plan's prices are known: the plan's price per week, the price of
 * as many weeks on the weekly plan (struck through), and the saving in percent.
 */
internal fun showPlanSaving(
    activity: PremiumActivity, plan: SkuDetails?, weeks: Int,
    perWeekText: TextView, offText: TextView, actualPriceText: TextView
) {
    val week = activity.oneWeekProduct
    if (plan == null || week == null || week.priceValue == 0.0) return
    val actual = week.priceValue * weeks
    perWeekText.text = String.format(Locale.US, "%s %.2f", plan.currency, plan.priceValue / weeks)
    actualPriceText.text = String.format(Locale.US, "%s %.2f", week.currency, actual)
    actualPriceText.paintFlags = actualPriceText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
    activity.discountPercent = ((1 - plan.priceValue / actual) * 100).toFloat()
    offText.text = "${activity.roundToInt(activity.discountPercent)}% OFF"
}
