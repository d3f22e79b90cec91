package com.solvilio.views.args

import android.os.Bundle
import androidx.navigation.NavArgs

/** The onboarding screen's argument: the name of the set of pages to show. */
data class OnboardingFragmentArgs(val setType: String) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle) = OnboardingFragmentArgs(bundle.getString("setType")!!)
    }
}
