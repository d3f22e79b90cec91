/*
 * Adapts one of the program's single-argument callbacks to RxJava's Predicate, Consumer and
 * Function interfaces, so one object can serve as a filter, a subscriber or a mapper. The
 * adapter's kind only decides which callback class the wrapped function is cast to and how its
 * result is cast back. The callback's own kind, set separately, decides the actual work.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.systemevents.SystemV1
import com.solvilio.legacy.JsonResultAction
import com.solvilio.views.checkin.BoardingPassFetchHandler
import io.reactivex.ObservableSource
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.functions.Predicate

class FunctionAdapter2(private val function: (Any?) -> Any?, private val kind: Int) : Predicate<Any>, Consumer<Any?>, Function<Any, Any> {
    /**
     * Returns the callback's result as a Boolean. It fails with ClassCastException if the result
     * is not a Boolean or if the function is not the class this kind expects.
     */
    override fun test(p1: Any): Boolean =
        when(kind){
            0 -> (function as InflightIntentHandler).invoke(p1) as Boolean
            else -> (function as InflightResultMapper).invoke(p1) as Boolean
        }

    /**
     * Whatever the callback returns is discarded, so only its side effects matter for these kinds.
     */
    override fun accept(p1: Any?) {
        when(kind){
            1, 3 -> (function as InflightIntentHandler).invoke(p1)
            6, 8, 9, 10, 11, 12, 13, 14, 16, 17 -> (function as PlayerEventHandler).invoke(p1)
            7, 15 -> (function as InflightResultMapper).invoke(p1)
            18 -> (function as JsonResultAction).invoke(p1)
            20 -> (function as JsonResultAction).invoke(p1)
            22 -> (function as JsonResultAction).invoke(p1)
            23 -> (function as JsonResultAction).invoke(p1)
            24 -> (function as JsonResultAction).invoke(p1)
            26 -> (function as JsonResultAction).invoke(p1)
            27 -> (function as BoardingPassFetchHandler).invoke(p1)
            28 -> (function as BoardingPassFetchHandler).invoke(p1)
            else -> (function as InflightResultMapper).invoke(p1)
        }
    }

    /**
     * Each branch checks the result type by casting it, so a callback returning something else
     * fails here rather than further down the stream.
     */
    override fun apply(p1: Any): Any =
        when(kind){
            2 -> (function as androidx.navigation.fragment.c).invoke(p1) as ObservableSource<*>
            4 -> (function as InflightResultMapper).invoke(p1) as SystemV1.PaStatus
            5 -> (function as InflightIntentHandler).invoke(p1) as ObservableSource<*>
            19 -> (function as InflightResultMapper).invoke(p1) as List<*>
            else -> (function as InflightResultMapper).invoke(p1) as List<*>
        }
}
