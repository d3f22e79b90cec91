/*
 * Returns the host activity's default ViewModelProvider.Factory for activity-scoped view models;
 * requires the fragment to be attached.
 */
package com.dorvomex.sdk.llprivate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class NavigationInputFragmentActivityViewModelsDefault3(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
