/*
 * Merges account details and six lookup lists into one PersonalInfoData. It is typed as an RxJava
 * Function7, so it can serve as the combiner for seven sources.
 */
package com.solvilio.views.profile

import com.solvilio.model.Country
import com.solvilio.model.Gender
import com.solvilio.model.Language
import com.solvilio.model.LookupValue
import com.solvilio.model.PhoneType
import com.solvilio.model.Title
import com.solvilio.model.profile.AccountDetails
import io.reactivex.functions.Function7

object PersonalInfoCombiner : Function7<AccountDetails, List<Title>, List<Language>,
    List<Gender>, List<Country>, List<PhoneType>, List<LookupValue>, PersonalInfoData> {
    /**
     * The object holds no fields, so one shared instance can serve every subscription, and each
     * call builds a fresh PersonalInfoData.
     */
    override fun apply(
        accountDetails: AccountDetails,
        titles: List<Title>,
        languages: List<Language>,
        genders: List<Gender>,
        countries: List<Country>,
        phoneTypes: List<PhoneType>,
        airports: List<LookupValue>
    ): PersonalInfoData {
        // Positional mapping: the seven values fill the constructor in declaration order, with no
        // validation.
        return PersonalInfoData(accountDetails, titles, languages, genders, countries, phoneTypes, airports)
    }
}
