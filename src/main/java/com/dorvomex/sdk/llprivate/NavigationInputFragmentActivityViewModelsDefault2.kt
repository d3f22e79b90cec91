/*
 * Produces creation extras for an activity-scoped view model, preferring a non-null result from
 * the caller's producer and falling back to the host activity's defaults.
 */
package com.dorvomex.sdk.llprivate

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

class NavigationInputFragmentActivityViewModelsDefault2(private val extrasProducer: (() -> CreationExtras?)?, private val fragment: Fragment) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
