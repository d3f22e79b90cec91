/*
 * Returns the ViewModelStore of the fragment's host activity; requireActivity throws if the
 * fragment is not attached.
 */
package com.dorvomex.sdk.llprivate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class NavigationDirectionsSummaryFragmentActivityViewModelsDefault1(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
