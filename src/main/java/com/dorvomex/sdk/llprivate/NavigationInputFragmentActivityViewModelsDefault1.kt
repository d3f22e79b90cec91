/*
 * Returns the ViewModelStore of the host activity; throws when the fragment is detached.
 */
package com.dorvomex.sdk.llprivate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class NavigationInputFragmentActivityViewModelsDefault1(private val fragment: Fragment) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
