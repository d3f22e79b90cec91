/*
 * Handles a tap on a search result: it collapses the search view, builds actions by result type
 * and dispatches them to the fragment's llViewModel in one call. A suggestion runs a keyword
 * search for its text; a POI result selects that POI.
 */
package com.dorvomex.sdk.llprivate

internal
class SearchResultClickAction(private val fragment: SearchFragment, private val searchResult: SearchResult): () -> Unit {
    override fun invoke() {
        performSearchResultClick()
    }

    private fun performSearchResultClick() {
        fragment.defocusSearchFieldAndMinimizeSearchView()
        val actions =
            mutableListOf<LLAction>().apply {
                val actionsSearchResultPOISelected =
                    when (searchResult) {
                        is SearchSuggestion -> {
                            // The suggestion serves as both the query and its only autocompletion;
                            // llState.value and its keywordIndex must be non-null, or the !!
                            // throws NullPointerException.
                            actionsForSearchingForPOIsMatchingAutocompletionsAndReturnActionsForSearchSuggestionSelected(
                                fragment.llViewModel,
                                fragment.llViewModel.llState.value!!,
                                fragment.llViewModel.llState.value!!.keywordIndex!!,
                                searchResult.searchSuggestion,
                                listOf(searchResult.searchSuggestion),
                                fragment.llViewModel.mapboxMap.cameraPosition,
                                fragment.requireContext().locale(),
                                "keyword"
                            )
                        }
                        is SearchResultPOI -> {
                            actionsForPOISelected(
                                searchResult.poi,
                                fragment.llViewModel,
                                fragment.llViewModel.mapboxMap.cameraPosition,
                                "searchResultList"
                            )
                        }
                        else -> {
                            // Any other type is rejected before any action is dispatched, though
                            // the search view is already minimized.
                            throw IllegalArgumentException("Unhandled subtype |${searchResult}|")
                        }
                    }
                addAll(actionsSearchResultPOISelected)
            }
        fragment.llViewModel.dispatchMultipleActions(actions)
    }
}
