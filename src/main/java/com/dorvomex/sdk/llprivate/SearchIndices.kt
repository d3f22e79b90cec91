/*
 * Bundles the three lookup maps that buildIndices builds from POIs.
 */
package com.dorvomex.sdk.llprivate

data class SearchIndices(
    val keywordIndex: Map<String, List<POI>>,
    val programmaticSearchKeywordIndex: Map<String, List<POI>>,
    val poiIDIndex: Map<String, POI>
)
