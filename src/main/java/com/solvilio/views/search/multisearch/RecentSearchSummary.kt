package com.solvilio.views.search.multisearch

/** A recent search as the device keeps it: the result's kind (its class name) and title. */
data class RecentSearchSummary(val type: String, val title: String)
