/*
 * Forwards invoke to the wrapped owner producer by Kotlin class delegation and adds no behavior.
 */
package com.dorvomex.sdk.llprivate

import androidx.lifecycle.ViewModelStoreOwner

class NavigationDirectionsSummaryFragmentViewModelsDefault2(
    private val ownerProducer: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStoreOwner> by ownerProducer {
}
