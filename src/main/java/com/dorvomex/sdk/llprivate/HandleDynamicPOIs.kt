package com.dorvomex.sdk.llprivate

internal fun LLViewModel.handleDynamicPOIs(pois: List<POI>) {
    val actions = mutableListOf<LLAction>(
        // Updated POI list
        LLAction.SetPOIs(pois)
    )

    // Update POIView if it is
    // currently shown
    if (llState.value!!.isPOIViewDisplayed) {
        val poi = llState.value!!.selectedPOI!!

        // Re-populates the open POI view from the selected POI, queued after SetPOIs. Throws if no
        // POI is selected.
        actions.add(
            LLAction.PopulatePOIViewStart(
                poi,
                null,
                true,
            )
        )
    }

    // Run all actions
    dispatchMultipleActions(
        actions
    )
}
