/*
 * A no-argument callback that, each time it runs, dispatches HideMoreResultsTooltipStart to the
 * search fragment's llViewModel.
 */
package com.dorvomex.sdk.llprivate

internal
class HideMoreResultsTooltipAction(private val fragment: SearchFragment): () -> Unit {
    override fun invoke() {
        dispatchHideMoreResultsTooltipStart()
    }

    private fun dispatchHideMoreResultsTooltipStart() {
        fragment.llViewModel.dispatchAction(LLAction.HideMoreResultsTooltipStart)
    }
}
