package com.solvilio.views.profile

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import com.solvilio.R

/**
 * One category of the member's vouchers in the voucher list: its name, how many vouchers it holds
 * and when the first of them expires.
 */
class ProfileVoucherGroupView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    private val countView: TextView
    private val expiryView: TextView

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_profile_voucher_group, this, true)
        countView = findViewById(R.id.voucherDetailedCount)
        expiryView = findViewById(R.id.voucherExpiry)
        attrs?.let {
            context.obtainStyledAttributes(it, R.styleable.ProfileVoucherGroupView).apply {
                try {
                    findViewById<TextView>(R.id.voucherName).text = getString(0)
                } finally {
                    recycle()
                }
            }
        }
    }

    var voucherCount: Int = 0
        set(value) {
            field = value
            countView.text = value.toString()
            if (value == 0) expiryView.text = ""
        }

    var expiry: String
        get() = expiryView.text.toString()
        set(value) {
            expiryView.text = value
        }
}
