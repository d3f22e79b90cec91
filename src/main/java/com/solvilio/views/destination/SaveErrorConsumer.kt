package com.solvilio.views.destination

import app.common.util.ext.AppUtils

import f.b.y.f_2

/**
 * Only logs save failures; the throwable is not rethrown.
 */
object SaveErrorConsumer : f_2<Throwable> {
    override fun accept(throwable: Throwable) {
        AppUtils.logError("error saving favourite to database", throwable)
    }
}
