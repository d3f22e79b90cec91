/*
 * RxJava error consumer that reports airport-fetch failures through AppUtils.logError with a fixed
 * message.
 */
package com.solvilio.views.nbook

import io.reactivex.functions.Consumer
import core.common.base.utils.AppUtils

object AirportFetchErrorLogger : Consumer<Throwable> {
    override fun accept(t: Throwable) = AppUtils.logError("Failed to fetch airports", t)
}
