/*
 * RxJava error consumer that logs airport-map fetch failures through AppUtils.logError with a
 * fixed message.
 */
package com.solvilio.views.nbook

import io.reactivex.functions.Consumer
import core.common.base.utils.AppUtils

object AirportMapErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) = AppUtils.logError("Couldn't fetch airport map", t)
}
