package com.solvilio.views.profile

import com.solvilio.model.Country
import com.solvilio.model.Gender
import com.solvilio.model.Language
import com.solvilio.model.LookupValue
import com.solvilio.model.PhoneType
import com.solvilio.model.Title
import com.solvilio.model.profile.AccountDetails
import io.reactivex.functions.Function7

/**
 * Its seven-argument Function7 shape is what RxJava's seven-source zip and combineLatest operators
 * take.
 */
object PersonalInfoCombiner : Function7<AccountDetails, List<Title>, List<Language>,
    List<Gender>, List<Country>, List<PhoneType>, List<LookupValue>, PersonalInfoData> {
    override fun apply(
        t1: AccountDetails,
        t2: List<Title>,
        t3: List<Language>,
        t4: List<Gender>,
        t5: List<Country>,
        t6: List<PhoneType>,
        t7: List<LookupValue>
    ): PersonalInfoData {
        // Positional mapping: t1 to t7 fill the constructor in declaration order, with no
        // validation.
        return PersonalInfoData(t1, t2, t3, t4, t5, t6, t7)
    }
}
