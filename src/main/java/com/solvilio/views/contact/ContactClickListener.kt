/*
 * Passes the model's alternate local number to the fragment's dial, which does nothing when the
 * number is null or empty.
 */
package com.solvilio.views.contact

import android.view.View
import com.solvilio.views.models.InternationalContactUsViewModel

/** Dials the screen's alternate local number. */
class ContactClickListener(
    private val fragment: ContactUsBaseFragment,
    private val model: InternationalContactUsViewModel
) : View.OnClickListener {
    override fun onClick(view: View) = fragment.dial(model.alternateLocalPhoneNumber)
}
