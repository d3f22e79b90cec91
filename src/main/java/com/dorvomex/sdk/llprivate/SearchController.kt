/*
 * Runs location searches for the view model and publishes their results as actions. Each
 * proximitySearch call cancels any still-running search job, then waits out a per-query debounce
 * delay. It then routes the query to an about dialog, to a hidden POI ID lookup, or to a keyword
 * autocomplete-and-search. Keyword searches read and extend a per-query cache held in view-model
 * state, which primeSearchResultCache can fill ahead of time from popular searches. Results are
 * ordered around the search center and trimmed to the configured maximum. They then go to either
 * the search view or the navigation input, and an analytics event is logged while the search input
 * is focused.
 */
package com.dorvomex.sdk.llprivate

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.yield
import java.util.Locale

private const val TRACE_TAG = "SearchController"

internal class SearchController(val llViewModel: LLViewModel) {

    /**
     * Built by debounceFunctionFactory from dispatchAction with a 1000 ms argument; it is used
     * only for typing analytics, when config does not prevent debouncing.
     */
    private val debounceLogSearchAnalyticsEventFunction : (LLAction, CoroutineScope) -> Unit =
            debounceFunctionFactory(1000L, llViewModel::dispatchAction)

    /**
     * Job and query of the latest search; each proximitySearch call overwrites both. The query
     * string is used only in trace logs.
     */
    private var backgroundSearchJobInProgress: Job? = null
    private var backgroundSearchInProgress: String? = null

    /**
     * Builds one cache entry per popular search and dispatches the whole map in a single action; a
     * null list dispatches an empty map. It reads the keyword index through the llViewModel
     * parameter, not the field, and the `!!` calls throw if state or the keyword index is not
     * loaded yet.
     */
    fun primeSearchResultCache(llViewModel: LLViewModel, popularSearches: List<String>?) {
        val resultCache = mutableMapOf<String, Pair<List<SearchSuggestion>, List<SearchResultPOI>>>()
        popularSearches?.forEach { query ->
            val keywordIndex = llViewModel.llState.value!!.keywordIndex!!
            val keywords = keywordIndex.keys
            // Uses the default JVM locale with the floor flag off, while the search below uses the
            // application's locale.
            val suggestions = autocomplete(
                keywords = keywords,
                partialQuery = query,
                minimumFuzzySearchMatchPercentageValueIsFloor = false,
                locale = Locale.getDefault()
            )
            val suggestionsObjs = createSearchSuggestions(suggestions)
            val keywordIndex2 = llViewModel.llState.value!!.keywordIndex!!
            val locations = search(
                keywordIndex2,
                suggestions.map { listOf(it) },
                locale = llViewModel.getApplication<android.app.Application>().locale()
            )
            resultCache[query] = Pair(suggestionsObjs, locations)
        }
        llViewModel.dispatchAction(LLAction.SetSearchResultCache(resultCache))
    }

    /**
     * The search is launched as a child of this coroutineScope, so the caller stays suspended
     * until that search finishes or is cancelled by a later call.
     */
    suspend fun proximitySearch(query: ProximitySearchQuery) = coroutineScope {
        val generallyQuery = query.query
        traceLog(TRACE_TAG, "Search requested for |$generallyQuery|")
        // The earlier job is cancelled only if it is still active; a finished job is simply
        // replaced.
        backgroundSearchJobInProgress?.apply {
            if(isActive) {
                traceLog(TRACE_TAG, "Canceling search |$backgroundSearchInProgress|")
                cancel()
                backgroundSearchInProgress = null
            }
        }
        backgroundSearchInProgress = generallyQuery
        backgroundSearchJobInProgress = launch {
            try {
                // delay is cancellable, so a newer query that arrives during the debounce stops
                // this one before any search work starts.
                val debounceMilliseconds = debounceTimeForQuery(generallyQuery)
                traceLog(TRACE_TAG, "Will search |$generallyQuery| in |$debounceMilliseconds| milliseconds")
                delay(debounceMilliseconds)
                val hiddenPOIIDQuery = maybeExtractHiddenPOIIDFromQuery(generallyQuery)
                // The about check runs before the hidden POI check, so a query matching both opens
                // the about dialog.
                if (tryExtractAboutColon(generallyQuery)) {
                    handleAboutColon()
                } else if (hiddenPOIIDQuery == null) {
                    handleQueryOnBackgroundThread(query)
                } else {
                    handleHiddenPOI(query)
                }
            } finally {
                // Runs on normal completion, on failure and on cancellation, so every started
                // search dispatches ProximitySearchFinish, even one that was superseded.
                llViewModel.dispatchAction(LLAction.ProximitySearchFinish)
            }
        }
    }

    private fun handleAboutColon() {
        llViewModel.dispatchAction(LLAction.ShowAboutDialogStart)
        llViewModel.dispatchAction(LLAction.MinimizeSearchViewStart)
    }

    /**
     * On a cache hit, the stored suggestions and results are reused unchanged. On a miss,
     * autocomplete and search run on the IO dispatcher, and doExpandQueriesDespiteExactMatch is
     * passed as the floor flag.
     */
    private suspend fun handleQueryOnBackgroundThread(query: ProximitySearchQuery) {
        val llState = llViewModel.llState.value!!
        val generallyQuery = query.query
        val doExpandQueriesDespiteExactMatch = query.doExpandQueriesDespiteExactMatch
        val resultCache = llState.resultCache
        var searchSuggestions = listOf<SearchSuggestion>()
        traceLog(TRACE_TAG, "Search began for |$generallyQuery|")
        val searchResults = if(resultCache.containsKey(generallyQuery)) {
            traceLog(TRACE_TAG, "Search found cache hit for |$generallyQuery|")
            searchSuggestions = resultCache.getValue(generallyQuery).first
            resultCache.getValue(generallyQuery).second
        } else {
            traceLog(TRACE_TAG, "Search found no cache hit for  |$generallyQuery|")
            var newSearchResults = listOf<SearchResultPOI>()
            withContext(Dispatchers.IO) {
                val keywordIndex = llState.keywordIndex!!
                val keywords = keywordIndex.keys
                val suggestions = autocomplete(
                    keywords = keywords,
                    partialQuery = generallyQuery,
                    minimumFuzzySearchMatchPercentageValueIsFloor = doExpandQueriesDespiteExactMatch,
                    locale = query.locale
                )
                yield() // for cancellation
                searchSuggestions = createSearchSuggestions(suggestions)
                val keywordIndex2 = llState.keywordIndex!!
                newSearchResults = search(keywordIndex2, suggestions.map { listOf(it) }, locale = query.locale)
                yield() // for cancellation
                // Copies the cache read at the top of this method, adds this query's entry and
                // dispatches the new map, so repeating the same query takes the cache-hit path.
                val newResultCache = resultCache.toMutableMap()
                newResultCache[generallyQuery] = Pair(searchSuggestions, newSearchResults)
                llViewModel.dispatchAction(LLAction.SetSearchResultCache(newResultCache))
            }
            newSearchResults
        }
        // display search results that are on the same ordinal as center first
        val (fContent, fOtherContent) = partitionSearchResultPOIsByOrdinal(
            searchResults,
            query.centerOrdinal
        )
        // Only results on the center's ordinal are sorted by location; the rest keep their search
        // order and follow them. For example, with A(1), B(2), C(1) and center ordinal 1, A and C
        // are sorted by location and B comes last.
        val fSortedContent = sortSearchResultPOIsByLocation(fContent, query.centerLatLng)
        val orderedSearchResults = fSortedContent + fOtherContent
        
        val suggestedLocations = orderedSearchResults
        // Suggestions and locations are trimmed separately against the same maxSearchResults.
        var trimmedSearchSuggestions = trimSearchSuggestions(generallyQuery, searchSuggestions)
        var trimmedSuggestedLocations = trimSuggestedLocations(generallyQuery, suggestedLocations)

        // isNavigationInputDisplayed decides which of these two calls acts. Analytics receives the
        // untrimmed ordered list.
        maybeUpdateSearchViewResults(trimmedSearchSuggestions, trimmedSuggestedLocations)
        maybeUpdateNavigationResults(trimmedSuggestedLocations)
        maybeLogSearchAnalyticsEvent(generallyQuery, orderedSearchResults)
    }

    /**
     * Only logs while the search input is focused. The event is dispatched at once when config
     * prevents debouncing; otherwise it is launched in viewModelScope, and the launched
     * coroutine's own scope is handed to the debounced function.
     */
    private fun maybeLogSearchAnalyticsEvent(query: String, orderedSearchResults: List<SearchResultPOI>) {
        val llState = llViewModel.llState.value!!
        if (llState.isSearchInputFocused) {
            val action = LLAction.LogSearchAnalyticsEvent(
                query,
                orderedSearchResults,
                "typing",
                true,
                generateAnalyticsEventsTimestamp()
            )
            if (llConfig().doPreventDebouncingAnalyticsEvents) {
                llViewModel.dispatchAction(action)
            } else {
                llViewModel.viewModelScope.launch(llFaultTolerantCoroutineExceptionHandler) {
                    debounceLogSearchAnalyticsEventFunction.invoke(
                        action,
                        this
                    )
                }
            }
        }
    }

    private fun maybeUpdateNavigationResults(suggestedLocations: List<SearchResultPOI>) {
        val llState = llViewModel.llState.value!!
        if (llState.isNavigationInputDisplayed) {
            // Navigation input receives only the result of filterOutNonNavigableLocations.
            val partition = filterOutNonNavigableLocations(suggestedLocations)
            llViewModel.dispatchAction(LLAction.ShowSearchResultsForNavigationInputStart(partition))
        }
    }

    private fun maybeUpdateSearchViewResults(trimmedSearchSuggestions: List<SearchSuggestion>, trimmedSuggestedLocations: List<SearchResultPOI>) {
        val llState = llViewModel.llState.value!!
        if (!llState.isNavigationInputDisplayed) {
            llViewModel.dispatchMultipleActions(
                actionsForUpdateSearchViewResults(
                    trimmedSearchSuggestions,
                    trimmedSuggestedLocations
                )
            )
        }
    }

    /**
     * Returns the input list unchanged when it is within the limit. Otherwise it returns a subList
     * view of the first maxSearchResults entries; with a maximum of 5 and 8 results, entries 0 to
     * 4 are kept.
     */
    private fun trimSuggestedLocations(query: String, suggestedLocations: List<SearchResultPOI>): List<SearchResultPOI> {
        var trimmedSuggestedLocations = suggestedLocations
        val maxSearchResults = llConfig().maxSearchResults
        if (suggestedLocations.size > maxSearchResults) {
            traceLog(TRACE_TAG, "Search results for |$query| trimmed to |$maxSearchResults|")
            trimmedSuggestedLocations = suggestedLocations.subList(0, maxSearchResults)
        }
        return trimmedSuggestedLocations
    }

    /**
     * Same rule as trimSuggestedLocations, applied to suggestions.
     */
    private fun trimSearchSuggestions(
        query: String,
        searchSuggestions: List<SearchSuggestion>
    ): List<SearchSuggestion> {
        var trimmedSearchSuggestions = searchSuggestions
        val maxSearchResults = llConfig().maxSearchResults
        if (searchSuggestions.size > maxSearchResults) {
            traceLog(TRACE_TAG, "Search results for |$query| trimmed to |$maxSearchResults|")
            trimmedSearchSuggestions = searchSuggestions.subList(0, maxSearchResults)
        }
        return trimmedSearchSuggestions
    }

    /**
     * Re-extracts the hidden ID and looks it up in poiIDIndex. The result is at most one location
     * and never any suggestions, and this path neither writes the cache nor logs analytics. An ID
     * that is not in the index still sends an empty list.
     */
    private fun handleHiddenPOI(query: ProximitySearchQuery) {
        val llState = llViewModel.llState.value!!
        val hiddenPOIIDQuery = maybeExtractHiddenPOIIDFromQuery(query.query)
        val suggestedLocations = if(llState.poiIDIndex!!.containsKey(hiddenPOIIDQuery)) {
            listOf(SearchResultPOI(llState.poiIDIndex!![hiddenPOIIDQuery]!!))
        } else {
            listOf()
        }
        maybeUpdateSearchViewResults(listOf(), suggestedLocations)
        maybeUpdateNavigationResults(suggestedLocations)
    }

    /**
     * Wraps each string in a SearchSuggestion, keeping their order.
     */
    private fun createSearchSuggestions(suggestions: List<String>): List<SearchSuggestion> {
        return suggestions.map { SearchSuggestion(it) }
    }
}
