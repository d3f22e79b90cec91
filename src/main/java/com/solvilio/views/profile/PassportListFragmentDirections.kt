package com.solvilio.views.profile

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections
import com.solvilio.R

/** The passport list's actions (Safe Args' form, written by hand). */
object PassportListFragmentDirections {
    @JvmStatic
    fun actionPassportListToPassport(): NavDirections = ActionOnlyNavDirections(R.id.actionPassportListToPassport)
}
