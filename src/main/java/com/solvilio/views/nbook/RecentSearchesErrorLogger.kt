package com.solvilio.views.nbook

import io.reactivex.functions.Consumer
import app.core.util.Logger

object RecentSearchesErrorLogger : Consumer<Throwable> {
    /**
     * Logged under the solvilio.Data tag; the error is never rethrown.
     */
    override fun accept(t: Throwable) = Logger.error("solvilio.Data", "error fetching recent searches", t)
}
