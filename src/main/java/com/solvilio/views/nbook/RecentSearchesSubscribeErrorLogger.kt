package com.solvilio.views.nbook

import io.reactivex.functions.Consumer
import core.common.base.utils.AppUtils

object RecentSearchesSubscribeErrorLogger : Consumer<Throwable> {
    /**
     * Only logs the subscription error; nothing is rethrown or retried here.
     */
    override fun accept(t: Throwable) {
        AppUtils.logError("Error subscribing to recent searches stream", t)
    }
}
