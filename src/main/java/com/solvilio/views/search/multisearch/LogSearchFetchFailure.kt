/*
 * Logs any Throwable with a fixed search-fetch failure message through AppUtils.logError, and
 * nothing is rethrown.
 */
package com.solvilio.views.search.multisearch

import core.common.base.utils.AppUtils
import io.reactivex.functions.Consumer

private object LogSearchFetchFailure : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        AppUtils.logError("Failed to fetch all possible search results", e)
    }
}
