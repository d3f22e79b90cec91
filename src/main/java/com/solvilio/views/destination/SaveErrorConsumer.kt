/*
 * An RxJava error consumer that logs any throwable from a favourite save through
 * AppUtils.logError.
 */
package com.solvilio.views.destination

import core.common.base.utils.AppUtils

import io.reactivex.functions.Consumer

object SaveErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {
        AppUtils.logError("error saving favourite to database", throwable)
    }
}
