/*
 * Ignores the emitted text and maps each change to the result of the PhoneView's own validate.
 */
package com.solvilio.views.profile

import com.solvilio.views.PhoneView
import io.reactivex.functions.Function

class PhoneViewMapper(private val view: PhoneView) : Function<CharSequence, Boolean> {
    override fun apply(t: CharSequence): Boolean {
        return view.validate()
    }
}
