/*
 * Applies a picked country to the profile form: it stores the country code on the account's first
 * address, shows the country text in the country field, then refreshes the country fields from the
 * model's list.
 */
package com.solvilio.views.profile

import com.solvilio.R
import com.google.android.material.textfield.TextInputEditText
import com.solvilio.model.LookupValue

class CountrySelectionHandler(
    private val model: PersonalInfoData,
    private val fragment: ProfilePersonalInfoFragment
) : Function1<LookupValue, Unit> {
    override fun invoke(country: LookupValue) {
        // Store the chosen country on the account's address, if there is one
        fragment.accountDetails?.addressList?.firstOrNull()?.country = country.code
        // requireView throws if the fragment has no view, so this must run while the view exists;
        // the text is set even when no address received the code.
        fragment.requireView().findViewById<TextInputEditText>(
            R.id.countryEditText
        ).setText(country.text)
        fragment.setCountryFields(model.countries)
    }
}
