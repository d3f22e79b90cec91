/*
 * Holds a user's account details together with the lookup lists the personal-info screen picks
 * from. Every property is var, so handlers can replace them in place, and data-class equality and
 * copy cover all seven.
 */
package com.solvilio.views.profile

import com.solvilio.model.BaseModel
import com.solvilio.model.Country
import com.solvilio.model.Gender
import com.solvilio.model.Language
import com.solvilio.model.LookupValue
import com.solvilio.model.PhoneType
import com.solvilio.model.Title
import com.solvilio.model.profile.AccountDetails

data class PersonalInfoData(
    var accountDetails: AccountDetails,
    var titles: List<Title>,
    var languages: List<Language>,
    var genders: List<Gender>,
    var countries: List<Country>,
    var phoneTypes: List<PhoneType>,
    var airports: List<LookupValue>
) : BaseModel()
