/*
 * Shows a message line and one button, and every state goes through show(). show() sets the text,
 * hides the button when there is no action, and rebinds its click to that state's callback. The
 * host sets the four callbacks, which start as no-ops, so a tap before they are set does nothing.
 * The click lambdas read the field at tap time, so a callback set after a state is shown still
 * applies.
 */
package com.solvilio.views.nbook.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilio.R
import com.solvilio.model.profile.MemberVoucher

/**
 * The booking form's companion voucher banner: one message and the action that fits it (sign in,
 * select a voucher, remove the selected one, retry).
 */
class VoucherHeaderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs) {
    private var onSignin: () -> Unit = {}
    private var onClearSelectedVoucher: () -> Unit = {}
    private var onRetry: () -> Unit = {}
    private var onShowVouchers: () -> Unit = {}

    private val text: TextView
    private val button: Button

    init {
        inflate(context, R.layout.view_voucher_header, this)
        text = findViewById(R.id.voucherHeaderText)
        button = findViewById(R.id.voucherHeaderButton)
    }

    fun initialize() = showSignedOut()

    fun setOnSignin(action: () -> Unit) { onSignin = action }

    fun setOnClearSelectedVoucher(action: () -> Unit) { onClearSelectedVoucher = action }

    fun setOnRetry(action: () -> Unit) { onRetry = action }

    fun setOnShowVouchers(action: () -> Unit) { onShowVouchers = action }

    /**
     * Loading shows no button, and its click handler is null, so it does nothing.
     */
    fun showLoading() = show(context.getString(R.string.booking_voucher_loading), null, null)

    fun showUnavailable() = show(context.getString(R.string.booking_voucher_unavailable), R.string.booking_voucher_retry) { onRetry() }

    fun showSignedOut() = show(context.getString(R.string.booking_voucher_prompt_sign_in), R.string.booking_voucher_sign_in) { onSignin() }

    fun showSelectedVoucher(voucher: MemberVoucher) =
        show(context.getString(R.string.booking_voucher_selected, voucher.number), R.string.booking_voucher_clear) { onClearSelectedVoucher() }

    /**
     * count both picks the plural form and fills the format argument, so for example 1 and 3 can
     * use different wording.
     */
    fun setPromptSelectText(count: Int) =
        show(resources.getQuantityString(R.plurals.booking_voucher_prompt_select, count, count), R.string.booking_voucher_select) { onShowVouchers() }

    private fun show(message: String, action: Int?, onClick: (() -> Unit)?) {
        text.text = message
        button.visibility = if (action == null) View.GONE else View.VISIBLE
        action?.let { button.setText(it) }
        button.setOnClickListener { onClick?.invoke() }
    }
}
