package com.solvilio.views.nbook

import io.reactivex.functions.Consumer
import shared.core.base.util.AppUtils

/**
 * Only logs the exclusivity error; it is never rethrown to the caller.
 */
object ExclusivityErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        AppUtils.logError("Error determining destination member exclusivity", error)
    }
}
