/*
 * Indexes POIs by canonicalized keyword and answers searches and autocompletion against those
 * indices. buildIndices keys each POI by name and tags, with programmatic tags kept in a separate
 * index; search canonicalizes query terms the same way, ANDs the terms within each inner list by
 * intersecting index entries and ORs the lists. Results can then be narrowed by category prefix,
 * split by level and sorted by distance. autocomplete fuzzy-matches a partial query against
 * keywords and raises its score floor when an exact match exists.
 */
package com.dorvomex.sdk.llprivate

import me.xdrop.fuzzywuzzy.FuzzySearch
import me.xdrop.fuzzywuzzy.model.BoundExtractedResult
import com.mapbox.mapboxsdk.geometry.LatLng
import java.util.Locale

/**
 * Index keys and query terms both pass through here, so lookups only hit when both use the same
 * form; buildIndices uses Locale.getDefault() while queries use the caller's locale.
 */
fun canonicalizeTokens(text: String, locale: Locale): String {
    return text.removeDiacriticalMarks().lowercase(locale)
}

internal
fun canonicalizeSearchTerms(searchTermsToORThenAND: List<List<String>>, locale: Locale): List<List<String>> {
    return searchTermsToORThenAND.map { searchTerms -> searchTerms.map { canonicalizeTokens(it, locale) } }
}

internal
/**
 * Creates the list on first use; a POI whose name and a tag canonicalize alike is appended twice.
 */
fun addPOIToKeywordIndexForKeyword(keywordIndex: MutableMap<String, MutableList<POI>>, keyword: String, poi: POI) {
    if (!keywordIndex.containsKey(keyword)) { keywordIndex[keyword] = mutableListOf() }
    keywordIndex.getValue(keyword).add(poi)
}

private fun fuzzySearchKey(keyword: String): String {
    return keyword
}

internal
fun search(keywordIndex: Map<String,List<POI>>, searchTermsToORThenAND: List<List<String>>, locale: Locale): List<SearchResultPOI> {
    val canonicalizedSearchTerms = canonicalizeSearchTerms(searchTermsToORThenAND, locale)
    val searchResults = canonicalizedSearchTerms.flatMap { searchTerms -> // the outer lists are joined with OR logic
        if (searchTerms.isNotEmpty()) {
            // Only the term after any category prefix is looked up; the category is applied only
            // by maybeFilterOutSearchResultsForCategorySearch.
            val firstKeyword = maybeExtractCategoryFromCategoryQuery(searchTerms[0]).second
            if (keywordIndex.containsKey(firstKeyword)) {
                var matchesForQueryJoinedByANDLogic = keywordIndex.getValue(firstKeyword)
                // For a one-term list this range is empty and the first keyword's POIs are
                // returned as they are.
                searchTerms.subList(1,searchTerms.size).forEach { searchTerm -> // start at index 1 [1..length)
                    // these canonicalized search terms are joined with AND logic
                    val keyword = maybeExtractCategoryFromCategoryQuery(searchTerm).second
                    matchesForQueryJoinedByANDLogic = if (keywordIndex.containsKey(keyword)) {
                        // intersect keeps the running list's order. Example:
                        // [["cafe","wifi"],["bakery"]] yields POIs under both cafe and wifi, then
                        // those under bakery.
                        matchesForQueryJoinedByANDLogic.intersect(keywordIndex.getValue(keyword).toSet()).toList()
                    } else {
                        // One term missing from the index empties the whole AND group, and it
                        // stays empty.
                        listOf()
                    }
                }
                matchesForQueryJoinedByANDLogic
            } else {
                listOf()
            }
        } else {
            listOf()
        }
    }.toUniqueList()
    "search |${searchTermsToORThenAND}| found |${searchResults.size}| unique POI matches"
    return searchResults.map { poi -> SearchResultPOI(poi) }
}

internal
fun autocomplete(keywords: Set<String>, partialQuery: String, minimumFuzzySearchMatchPercentageValueIsFloor: Boolean, locale: Locale): List<String> {
    val fuzzySearchResults = fuzzySearch(partialQuery, keywords, locale)
    // Any result whose score equals 100 raises the threshold below.
    val hasExactMatchPercentageValue = fuzzySearchResults.firstOrNull { it.score == 100 } != null
    // Example: scores 100 and 92 with the flag unset give 100 and keep only the first; with it
    // set, 90 keeps both; with no 100, 89 keeps everything fuzzySearch returned.
    val fuzzySearchResultMinimumPercentageScore = when {
        // An exact match raises the minimum score to 100, or to 90 when the flag is set
        hasExactMatchPercentageValue && minimumFuzzySearchMatchPercentageValueIsFloor -> 90
        hasExactMatchPercentageValue -> 100
        else -> 89
    }
    val autocompletionMatches = fuzzySearchResults.extractUniqueStringsFromStringMatches(fuzzySearchResultMinimumPercentageScore)
    "autocomplete |$partialQuery| found |${autocompletionMatches.size}| unique matches"
    return autocompletionMatches
}

internal
fun fuzzySearch(partialQuery: String, keywords: Set<String>, locale: Locale): List<BoundExtractedResult<String>> {
    // extractSorted drops scores below 89 and returns the rest highest first; only the query is
    // canonicalized here.
    return FuzzySearch.extractSorted(canonicalizeTokens(partialQuery, locale), keywords, ::fuzzySearchKey, 89)
}

// Splits "category:term" into the category and the term; without a category the first value is null
internal
fun maybeExtractCategoryFromCategoryQuery(searchTerm: String): Pair<String?, String> {
    // The first group is greedy, so "a:b:c" splits into "a:b" and "c"; "cafe" or ":cafe" does not
    // match and returns untrimmed with a null category.
    val matchResult = Regex("(.+):(.+)").matchEntire(searchTerm.trim())
    return if (matchResult != null) {
        val groupValues = matchResult.groupValues
        Pair(groupValues[1], groupValues[2])
    } else {
        Pair(null, searchTerm)
    }
}

internal
fun partitionSearchResultPOIs(
    searchResults: List<SearchResultPOI>,
    filterPredicate: (SearchResultPOI) -> Boolean
): Pair<List<SearchResultPOI>,List<SearchResultPOI>> {

    // Both lists keep input order; the predicate runs twice per element.
    return Pair(searchResults.filter(filterPredicate), searchResults.filterNot(filterPredicate))
}

internal
fun partitionSearchResultPOIsByLevelID(
    searchResults: List<SearchResultPOI>,
    levelID: String
): Pair<List<SearchResultPOI>,List<SearchResultPOI>> {

    return partitionSearchResultPOIs(searchResults) {
        levelID == it.poi.level.id
    }
}

internal
fun filterOutSearchResultsOnOtherLevelsAndSortRemainderByDistance(
    searchResults: List<SearchResultPOI>,
    centerLatitude: Double,
    centerLongitude: Double,
    levelID: String,
): List<SearchResultPOI> {
    val searchResultsPartitions = partitionSearchResultPOIsByLevelID(
        searchResults,
        levelID
    )
    // The off-level partition is discarded, so only POIs on levelID come back, nearest first.
    return sortSearchResultPOIsByLocation(
        searchResultsPartitions.first, // searchResultsForCurrentFloor
        LatLng(centerLatitude, centerLongitude)
    )
}

internal
fun sortSearchResultPOIsByLocation(
    searchResults: List<SearchResultPOI>,
    centerLatLng: LatLng,
): List<SearchResultPOI> {

    // Each distance is computed once; sortedBy is stable, so ties keep input order.
    return searchResults.map { Pair(it, it.poi.latLng.distanceTo(centerLatLng)) }.sortedBy { it.second }.map { it.first }
}

internal
fun partitionSearchResultPOIsByOrdinal(
    searchResults: List<SearchResultPOI>,
    ordinal: Int
): Pair<List<SearchResultPOI>,List<SearchResultPOI>> {

    return partitionSearchResultPOIs(searchResults) {
        ordinal == it.poi.level.ordinal
    }
}

internal
fun maybeFilterOutSearchResultsForCategorySearch(
    searchResults: List<SearchResultPOI>,
    searchTermsToORThenAND: List<List<String>>
): List<SearchResultPOI>

{
    // Categories come from every OR group and from the raw terms, and must equal poi.category
    // exactly. Example: [["shop:cafe"],["bakery"]] collects ["shop"] and drops bakery hits of
    // other categories.
    var categories = mutableListOf<String>()
    searchTermsToORThenAND.forEach { it.forEach { categoryQueryMaybe ->
        maybeExtractCategoryFromCategoryQuery(categoryQueryMaybe).first?.let {
            categories.add(it)
        }
    }}
    val searchResultsMaybeFilteredByCategory = if (categories.isNotEmpty()) {
        searchResults.filter { categories.contains(it.poi.category) }
    } else {
        searchResults
    }
    return searchResultsMaybeFilteredByCategory
}

internal
fun buildIndices(pois: List<POI>): SearchIndices {
    val keywordIndex: MutableMap<String,MutableList<POI>> = mutableMapOf()
    val programmaticSearchKeywordIndex: MutableMap<String,MutableList<POI>> = mutableMapOf()
    val poiIDIndex: MutableMap<String,POI> = mutableMapOf()
    // A repeated POI id keeps the last POI in poiIDIndex.
    pois.forEach { poi ->
        addPOIToKeywordIndexForKeyword(keywordIndex, canonicalizeTokens(poi.name, Locale.getDefault()), poi)
        poi.tags.forEach {
            addPOIToKeywordIndexForKeyword(keywordIndex, canonicalizeTokens(it, Locale.getDefault()), poi)
        }
        poi.programmaticSearchTags.forEach {
            addPOIToKeywordIndexForKeyword(programmaticSearchKeywordIndex, canonicalizeTokens(it, Locale.getDefault()), poi)
        }
        poiIDIndex[poi.id] = poi
    }
    return SearchIndices(keywordIndex, programmaticSearchKeywordIndex, poiIDIndex)
}

internal
fun combineKeywordIndices(keywordIndex: Map<String,List<POI>>, programmaticSearchKeywordIndex: Map<String,List<POI>>) : Map<String,List<POI>> {
    // Map plus does not merge: for a keyword in both indices, the programmatic list replaces the
    // other.
    return keywordIndex + programmaticSearchKeywordIndex
}

/** The matched strings scoring at least minimumScore, each once, best first. */
internal
fun List<BoundExtractedResult<String>>.extractUniqueStringsFromStringMatches(minimumScore: Int): List<String> =
    filter { it.score >= minimumScore }.map { it.referent }.distinct()
