/*
 * RxJava error consumer that logs failures in working out destination member exclusivity through
 * AppUtils.logError.
 */
package com.solvilio.views.nbook

import io.reactivex.functions.Consumer
import core.common.base.utils.AppUtils

object ExclusivityErrorLogger : Consumer<Throwable> {
    override fun accept(error: Throwable) {
        AppUtils.logError("Error determining destination member exclusivity", error)
    }
}
