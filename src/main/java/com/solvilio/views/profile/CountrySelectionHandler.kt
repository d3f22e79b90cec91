package com.solvilio.views.profile

import com.solvilio.R.id as ViewIds
import com.google.android.material.textfield.TextInputEditText
import com.solvilio.model.LookupValue

class CountrySelectionHandler(
    private val model: PersonalInfoData,
    private val fragment: ProfilePersonalInfoFragment
) : Function1<LookupValue, Unit> {
    override fun invoke(country: LookupValue) {
        // Store the chosen country on the account's address, if there is one
        fragment.accountDetails?.addressList?.firstOrNull()?.country = country.code
        fragment.requireView().findViewById<TextInputEditText>(
            ViewIds.countryEditText
        ).setText(country.text)
        // Regions are refreshed last, after the country is set.
        fragment.setCountryFields(model.countries)
    }
}
