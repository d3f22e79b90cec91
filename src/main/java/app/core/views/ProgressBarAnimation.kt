package app.core.views

import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.ProgressBar
import android.widget.TextView
import java.text.NumberFormat

/**
 * Fills [progressBar] from empty to [percent] of [maxProgress] as the animation runs, and writes
 * the running value into [textView]: the percent ("40%"), or with [formatAsAmount] the part of
 * [spendRequired] reached so far, through [formatter].
 */
class ProgressBarAnimation(private val progressBar: ProgressBar, private val percent: Int) : Animation() {
    var textView: TextView? = null
    var maxProgress = 100
    var formatAsAmount = false
    var spendRequired = 0
    var formatter: NumberFormat = NumberFormat.getNumberInstance()

    override fun applyTransformation(interpolatedTime: Float, t: Transformation?) {
        super.applyTransformation(interpolatedTime, t)
        progressBar.max = maxProgress
        progressBar.progress = (percent * maxProgress / 100f * interpolatedTime).toInt()
        textView?.text = if (formatAsAmount) {
            formatter.format((spendRequired * percent / 100f * interpolatedTime).toInt())
        } else {
            "${(percent * interpolatedTime).toInt()}%"
        }
    }
}
