/*
 * Returns the host activity's default ViewModelProvider.Factory, so activity-scoped view models
 * are built by it; the fragment must be attached.
 */
package com.dorvomex.sdk.llprivate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

class NavigationDirectionsSummaryFragmentActivityViewModelsDefault3(private val fragment: Fragment) :
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
