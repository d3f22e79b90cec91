/*
 * Copies each emitted text into the given phone's number, so the model follows the input directly.
 */
package com.solvilio.views.profile

import com.solvilio.model.profile.Phone
import io.reactivex.functions.Consumer

class PhoneNumberConsumer(private val phone: Phone) : Consumer<CharSequence> {
    override fun accept(t: CharSequence) {
        phone.number = t.toString()
    }
}
