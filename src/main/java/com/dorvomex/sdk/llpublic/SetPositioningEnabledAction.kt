package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.LLAction

private class SetPositioningEnabledAction(private val isEnabled: Boolean, private val fragment: LLLocusMapsFragment) : () -> Unit {
    override fun invoke() {
        // Disabling clears the current location before the enabled flag change is dispatched.
        if (!isEnabled) {
            fragment.setCurrentLocation(null, null)
        }
        fragment.llViewModel.dispatchAction(LLAction.ChangePositioningEnabledStart(isEnabled))
    }
}
