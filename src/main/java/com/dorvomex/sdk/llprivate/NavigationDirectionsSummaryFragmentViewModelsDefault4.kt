/*
 * Picks creation extras in three steps: a non-null result from the caller's producer, else the
 * lazy owner's defaults if it implements HasDefaultViewModelProviderFactory, else empty extras.
 */
package com.dorvomex.sdk.llprivate

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras
import kotlin.Lazy

class NavigationDirectionsSummaryFragmentViewModelsDefault4(private val extrasProducer: (() -> CreationExtras?)?, private val ownerDelegate: Lazy<ViewModelStoreOwner>) :
    Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // CreationExtras.Empty keeps the result non-null for owners that offer no defaults.
        return extrasProducer?.invoke() ?: (ownerDelegate.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras ?: CreationExtras.Empty
    }
}
