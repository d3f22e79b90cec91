/*
 * Builds an alert dialog from the tooltip layout, fills the header and body from string resources,
 * hiding either one when it has no resource, and makes the link texts in the body clickable before
 * the dialog is shown.
 */
package app.core.utils

import android.app.Activity
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AlertDialog
import app.core.text.LinkSpan
import com.solvilio.R

/** The profile screens' tooltip: a header and a body, each link text in the body running its action. */
object TooltipDialog {
    fun show(activity: Activity, @StringRes header: Int?, @StringRes body: Int?, links: List<Pair<String, () -> Unit>>) {
        val builder = AlertDialog.Builder(activity)
        val dialogView = activity.layoutInflater.inflate(R.layout.dialog_tooltip, null)
        val tooltipHeader = dialogView.findViewById<TextView>(R.id.tv_tooltip_header)
        val tooltipBody = dialogView.findViewById<TextView>(R.id.tv_tooltip_body)
        // A null or 0 resource id hides the header instead of setting its text.
        if (header == null || header == 0) {
            tooltipHeader.visibility = View.GONE
        } else {
            tooltipHeader.setText(header)
        }
        if (body == null || body == 0) {
            tooltipBody.visibility = View.GONE
        } else {
            tooltipBody.setText(body)
        }
        // make each link text inside the body clickable
        if (links.isNotEmpty()) {
            // The spans are laid on a plain copy of the body's current text.
            val spannable = SpannableString(tooltipBody.text.toString())
            for (link in links) {
                // Only the first occurrence of each link text is marked, and a text that isn't
                // found (-1) is skipped; e.g. "Learn more" found at 10 spans 10 to 20.
                val start = spannable.indexOf(link.first)
                if (start >= 0) {
                    val end = link.first.length + start
                    spannable.setSpan(LinkSpan(link), start, end, 0)
                }
            }
            // Without this movement method, taps never reach the spans.
            tooltipBody.movementMethod = LinkMovementMethod.getInstance()
            tooltipBody.setText(spannable, TextView.BufferType.SPANNABLE)
        }
        builder.setView(dialogView)
        // With a null listener, OK only dismisses the dialog.
        builder.setPositiveButton(R.string.OK, null)
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(true)
        dialog.show()
    }
}
