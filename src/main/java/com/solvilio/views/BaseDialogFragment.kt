/*
 * Gives every dialog, as a target, the topmost other fragment of the activity's primary navigation
 * fragment, with request code -1; without one, none is set.
 */
package com.solvilio.views

import android.os.Bundle
import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment() {

    final override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val fragmentManager = activity?.supportFragmentManager?.primaryNavigationFragment?.childFragmentManager
            ?.fragments?.reversed()?.firstOrNull { it != this@BaseDialogFragment }
            ?: return
        setTargetFragment(fragmentManager, -1)
    }
}
