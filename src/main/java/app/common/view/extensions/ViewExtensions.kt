package app.common.view.extensions

import android.content.Context
import android.graphics.Paint
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat

/** Announces the view as a heading to accessibility services. */
fun View.setHeading() = ViewCompat.setAccessibilityHeading(this, true)

fun View.markAsHeading() = setHeading()

/** Adds [text] after what the view is announced as (its description, else its text). */
fun TextView.setAppendedContentDescription(text: String) {
    contentDescription = "${contentDescription ?: this.text} $text"
}

/** The view is announced as its text. */
fun updateContentDescription(view: TextView) {
    view.contentDescription = view.text
}

/** Underlines the text. */
fun TextView.underline() {
    paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
}

/** Sets [span] over [start]..[end] when the range lies in the text. */
fun SpannableStringBuilder.setSpan(context: Context, start: Int, end: Int, span: Any) {
    if (start >= 0 && end <= length) setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
}

/** Padding in dp. */
fun View.updatePadding(resources: android.content.res.Resources, left: Float, top: Float, right: Float, bottom: Float) {
    val density = resources.displayMetrics.density
    setPadding((left * density).toInt(), (top * density).toInt(), (right * density).toInt(), (bottom * density).toInt())
}
