/*
 * Accepts any error and does nothing with it.
 */
package com.solvilio.views.profile

import io.reactivex.functions.Consumer

object IgnoreErrorConsumer : Consumer<Throwable> {
    override fun accept(throwable: Throwable) {}
}
