/*
 * Delegates invoke to the wrapped owner producer, adding nothing of its own.
 */
package com.dorvomex.sdk.llprivate

import androidx.lifecycle.ViewModelStoreOwner

class NavigationInputFragmentViewModelsDefault2(
    private val ownerProducer: Function0<ViewModelStoreOwner>
) : Function0<ViewModelStoreOwner> by ownerProducer {
}
