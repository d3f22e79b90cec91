package com.dorvomex.sdk.llprivate

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

internal
class ActivityCreationExtrasProducer(private val extrasProducer: (() -> CreationExtras)?, private val fragment: Fragment): () -> CreationExtras {
    // Falls back to the activity's default creation extras, as activityViewModels() does
    override fun invoke(): CreationExtras {
        // Only a null producer selects the activity defaults; requireActivity throws when the
        // fragment is detached.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
