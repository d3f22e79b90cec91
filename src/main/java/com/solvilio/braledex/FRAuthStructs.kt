/*
 * Recursively turns whole-number Doubles into Ints inside nested maps and lists. For example, 3.0
 * becomes 3 and 3.5 stays unchanged.
 */
package com.solvilio.braledex

fun convertDoublesToInts(value: Any): Any {
    return when (value) {
        is Double -> {
            // Kotlin's toInt clamps values outside the Int range to Int.MAX_VALUE or
            // Int.MIN_VALUE.
            if (value % 1.0 == 0.0) {
                value.toInt()
            } else {
                value
            }
        }

        is Map<*, *> -> value.mapValues { entry -> entry.value?.let { convertDoublesToInts(it) } }
        is List<*> -> value.map { element -> element?.let { convertDoublesToInts(it) } }
        else -> value
    }
}
