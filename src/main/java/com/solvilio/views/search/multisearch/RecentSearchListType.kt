/*
 * Gson type token capturing List of RecentSearchSummary for generic deserialization.
 */
package com.solvilio.views.search.multisearch

import com.google.gson.reflect.TypeToken

class RecentSearchListType : TypeToken<java.util.List<RecentSearchSummary>>()
