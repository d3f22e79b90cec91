/*
 * Reads the ViewModelStore from a lazily resolved owner; the first invoke forces the Lazy, so the
 * owner is produced then and not at construction.
 */
package com.dorvomex.sdk.llprivate

import androidx.lifecycle.ViewModelStore
import kotlin.Lazy
import androidx.lifecycle.ViewModelStoreOwner

class NavigationDirectionsSummaryFragmentViewModelsDefault3(private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerDelegate.value.viewModelStore
    }
}
