/*
 * Returns the hosting activity's ViewModelStore on each call, so fragments in one activity share
 * view models; requireActivity throws before attachment.
 */
package com.dorvomex.sdk.llprivate

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

internal
class ActivityViewModelStoreProducer(private val viewModelFragment: Fragment): () -> ViewModelStore {
    // Supplies the activity's ViewModelStore, as activityViewModels() does
    override fun invoke(): ViewModelStore {
        return viewModelFragment.requireActivity().viewModelStore
    }
}
