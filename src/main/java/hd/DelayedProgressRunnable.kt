package hd

import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dorledor.videocompressor.activity.PremiumActivity

/**
 * Reveals the one-week plan row once its price had time to load: the spinner gives way to the row
 * and its price. The code tells which delay posted it (1: 2 s, 0: 4 s); both reveal alike.
 */
class DelayedProgressRunnable(
    private val activity: PremiumActivity,
    private val loader: ProgressBar,
    private val row: ConstraintLayout,
    private val priceText: TextView,
    code: Int
) : Runnable {
    override fun run() {
        loader.visibility = View.GONE
        row.visibility = View.VISIBLE
        priceText.text = activity.oneWeekPriceText
    }
}
