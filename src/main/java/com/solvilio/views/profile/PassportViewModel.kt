package com.solvilio.views.profile

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.solvilio.model.LiveDataEvent
import com.solvilio.model.profile.Passport

/**
 * The member's passports as the list shows them, and the one that the passport screen edits; a
 * tap on the list sets it and asks for that screen.
 */
class PassportViewModel : ViewModel() {
    @get:JvmName("getPassportList")
    @set:JvmName("setPassportList")
    var passports: List<Passport> = emptyList()
    var currentPassport = Passport()
    /** Set once the passport screen has saved; it then reads the passports from the service again. */
    var saved = false

    val navigateToPassport = MutableLiveData<LiveDataEvent<Passport>>()

    fun setPassports(list: List<Passport>) {
        passports = list.toList()
        saved = false
    }

    fun openPassport(passport: Passport) {
        currentPassport = passport
        navigateToPassport.value = LiveDataEvent(passport)
    }
}
