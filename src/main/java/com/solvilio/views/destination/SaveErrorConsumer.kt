package com.solvilio.views.destination

import core.common.base.utils.AppUtils

import io.reactivex.functions.Consumer as f_2

/**
 * Only logs save failures; the throwable is not rethrown.
 */
object SaveErrorConsumer : f_2<Throwable> {
    override fun accept(throwable: Throwable) {
        AppUtils.logError("error saving favourite to database", throwable)
    }
}
