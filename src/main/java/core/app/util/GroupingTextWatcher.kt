package core.app.util

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Editable
import android.text.TextWatcher
import android.text.style.ReplacementSpan
import android.widget.TextView

/**
 * Shows a field's text in groups of [groupSize] characters (a card number as "4111 1111 1111 1111")
 * by a gap drawn after each group; the text itself keeps no spaces, so filters and values see the
 * digits alone.
 */
class GroupingTextWatcher(private val field: TextView, private val groupSize: Int) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable) {
        s.getSpans(0, s.length, GroupGap::class.java).forEach { s.removeSpan(it) }
        var end = groupSize
        while (end < s.length) {
            s.setSpan(GroupGap(), end - 1, end, Editable.SPAN_EXCLUSIVE_EXCLUSIVE)
            end += groupSize
        }
    }

    /** The last character of a group, drawn with a space's width after it. */
    private class GroupGap : ReplacementSpan() {
        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            (paint.measureText(text, start, end) + paint.measureText(" ")).toInt()

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            canvas.drawText(text, start, end, x, y.toFloat(), paint)
        }
    }
}
