/*
 * Gathers unrelated callbacks into one Function1 whose kind picks the branch. The branches log or
 * report errors, convert boarding-pass records, test or pass through values, narrow coroutine
 * context elements, and look up kotlinx.serialization serializers. Error branches return Unit so
 * they can run as plain consumers. The kinds that report errors go through the InflightService
 * singleton.
 */
package com.solvilio.inflight

import aero.panasonic.inflight.services.systemevents.SystemV1
import android.os.Handler
import android.util.Log
import com.solvilio.legacy.LegacyPlugin
import com.solvilio.model.checkin.DynamicBoardingPass
import com.solvilio.model.checkin.WalletBoardingPassMetadata
import com.solvilio.persistence.rdb.BoardingPassInfo
import com.solvilio.service.checkin.logError
import kotlin.collections.ArraysKt
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass
import kotlin.text.StringsKt
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.serialization.PolymorphicSerializer
import kotlinx.serialization.SerializersKt
import kotlinx.serialization.builtins.BuiltinSerializersKt
import kotlinx.serialization.internal.PlatformKt

// Shared callback; the work done is selected by [kind].
class InflightResultMapper(private val kind: Int) : Function1<Any?, Any?> {
    /**
     * The plugin is not stored, so this mapper is the same as one built from the kind alone.
     */
    constructor(plugin: LegacyPlugin, kind: Int) : this(kind)

    override fun invoke(p1: Any?): Any? =
        when (kind) {
            0 -> {
                Log.e("solvilio.IfeEvents", "Error observing error events subject", p1 as Throwable)
                Unit
            }


            1 -> {
                Log.e("solvilio.IfeEvents", "Error observing Internet Connectivity Status events", p1 as Throwable)
                Unit
            }


            2 -> {
                Log.e("solvilio.IfeEvents", "Error observing player events subject", p1 as Throwable)
                Unit
            }


            3 -> ( (p1 as SystemV1).getPedPaStatus() )


            4 -> {
                val throwable = p1 as Throwable
                InflightService.getInstance().reportError(throwable.javaClass.simpleName)
                Log.e("solvilio.Ife", "error observing events", throwable)
                Unit
            }


            5 -> {
                val throwable = p1 as Throwable
                InflightService.getInstance().reportError(throwable.javaClass.simpleName)
                Log.e("solvilio.Ife", "Error listening for PA events", throwable)
                Unit
            }


            // The value is formatted as two lowercase hex digits, for example 10 becomes "0a" and
            // -1 becomes "ff".
            6 -> String.format("%02x", p1 as Byte)


            // Each stored pass becomes wallet metadata built from its carrier code and flight
            // number, its joined nameId segments and its local departure time. The third field is
            // always null, and an empty list gives an empty list.
            7 -> ( (p1 as List<BoardingPassInfo>).map { a ->
                WalletBoardingPassMetadata(
                    aero.panasonic.inflight.services.mediaplayer.a.o(a.carrierCode, a.flightNumber),
                    LegacyPlugin.joinSegments(a.nameId),
                    null,
                    a.scheduledDepartureDateTimeLocal
                )
            } )


            // The value is passed through unchanged, and the cast fails on a non-Boolean input.
            8 -> (p1 as Boolean)


            9 -> StringsKt.z(2, p1 as String)


            10 -> ( (p1 as List<DynamicBoardingPass>).map { a ->
                WalletBoardingPassMetadata(
                    aero.panasonic.inflight.services.mediaplayer.a.o(a.carrierCode, a.flightNumber),
                    LegacyPlugin.joinSegments(a.nameId),
                    null,
                    a.scheduledDepartureDateTimeLocal
                )
            } )


            // Turns a message string into a thrown Exception, ending the stream that calls it.
            11 -> throw Exception(p1 as String)


            12 -> {
                // The string is only type-checked and otherwise ignored.
                p1 as String
                Unit
            }


            13 -> {
                logError("Error fetching bpMedia from check-in service", p1 as Throwable)
                // The no-argument Handler binds to the calling thread's Looper, so this branch
                // must run on a thread that has one. The task is posted 500 ms later.
                Handler().postDelayed(androidx.room.c(4), 500L)
                Unit
            }


            // Returns true only when the value is null.
            14 -> p1 == null


            15 -> {
                ArraysKt.g(null, p1)
                throw NullPointerException()
            }


            // Gives the element back if it is a CoroutineDispatcher and null otherwise.
            16 -> (p1 as CoroutineContext.Element) as? CoroutineDispatcher


            // Same as the branch above, narrowed to ExecutorCoroutineDispatcher.
            17 -> (p1 as CoroutineContext.Element) as? ExecutorCoroutineDispatcher


            18 -> p1


            // Tries SerializersKt.b first. If that returns nothing, it falls back to a
            // PolymorphicSerializer when PlatformKt.c holds for the class, and otherwise yields
            // null.
            19 -> {
                val kClass = p1 as KClass<Any>
                SerializersKt.b(kClass) ?: if (PlatformKt.c(kClass)) PolymorphicSerializer(kClass) else null
            }


            20 -> {
                val kClass = p1 as KClass<Any>
                val serializer = SerializersKt.b(kClass)
                    ?: if (PlatformKt.c(kClass)) PolymorphicSerializer(kClass) else null
                // This runs the same lookup as kind 19, but wraps any serializer it finds with
                // BuiltinSerializersKt.c, and null stays null.
                if (serializer != null) BuiltinSerializersKt.c(serializer) else null
            }


            else -> ( (p1 as List<BoardingPassInfo>).map { a ->
                DynamicBoardingPass(
                    a.originAirportCode, a.destinationAirportCode,
                    a.carrierCode, a.flightNumber, a.fileName, a.nameId, a.scheduledDepartureDateTimeLocal
                )
            } )
        }
}
