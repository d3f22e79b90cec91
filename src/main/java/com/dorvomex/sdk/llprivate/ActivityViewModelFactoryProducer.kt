/*
 * Producer for activity-scoped view model factories: each call reads the hosting activity's
 * default factory, so requireActivity throws when the fragment is detached.
 */
package com.dorvomex.sdk.llprivate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

internal
class ActivityViewModelFactoryProducer(private val fragment: Fragment): () -> ViewModelProvider.Factory {
    // Supplies the activity's default factory, as activityViewModels() does
    override fun invoke(): ViewModelProvider.Factory {
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
