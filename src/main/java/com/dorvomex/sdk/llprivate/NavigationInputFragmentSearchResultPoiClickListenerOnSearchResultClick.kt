/*
 * Handles a click on a POI search result by dispatching an action that sets either the origin or
 * the destination, chosen by the field last recorded in NavigationInputViewModel. The fragment's
 * follow-up side effects then run.
 */
package com.dorvomex.sdk.llprivate

internal class NavigationInputFragmentSearchResultPoiClickListenerOnSearchResultClick(private val searchResult: SearchResult, private val fragment: NavigationInputFragment) :
    Function0<Unit> {
    override fun invoke(): Unit {
        // Throws ClassCastException if the result is not a SearchResultPOI.
        val poi = (searchResult as SearchResultPOI).poi
        fragment.llViewModel.dispatchAction(
            when (fragment.navigationInputViewModel.locationFieldToPopulate) {
                LocationFieldToPopulate.Origin -> LLAction.SetOriginStart(poi)
                LocationFieldToPopulate.Destination -> LLAction.SetDestinationStart(poi)
            }
        )
        // Called after the dispatch, so the side effects follow the update request.
        fragment.performSideEffectsAfterUpdatingOriginOrDestination()
    }
}
