/*
 * Disabling positioning first clears the current location, then the new enabled flag is dispatched
 * either way.
 */
package com.dorvomex.sdk.llpublic

import com.dorvomex.sdk.llprivate.LLAction

internal fun LLLocusMapsFragment.setPositioningEnabledNow(isEnabled: Boolean) {
    val fragment = this
    run {
        if (!isEnabled) {
            fragment.setCurrentLocation(null, null)
        }
        fragment.llViewModel.dispatchAction(LLAction.ChangePositioningEnabledStart(isEnabled))
    }
}
