/*
 * Applies a chosen phone type. It stores the type's code on the phone, shows its text in the given
 * field, then calls the fragment's subscribeValidation.
 */
package com.solvilio.views.profile

import com.google.android.material.textfield.TextInputEditText
import com.solvilio.model.LookupValue
import com.solvilio.model.PhoneType
import com.solvilio.model.profile.Phone

class PhoneTypeSelectionHandler(
    private val phone: Phone,
    private val editText: TextInputEditText,
    private val fragment: ProfilePersonalInfoFragment,
    private val phoneTypes: List<PhoneType>
) : Function1<LookupValue, Unit> {
    override fun invoke(phoneType: LookupValue) {
        phone.type = phoneType.code
        editText.setText(phoneType.text)
        fragment.subscribeValidation()
    }
}
