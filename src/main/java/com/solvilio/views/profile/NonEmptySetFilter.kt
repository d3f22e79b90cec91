/*
 * Maps a set to true when it has any element and to false when it is empty.
 */
package com.solvilio.views.profile

import io.reactivex.functions.Function

object NonEmptySetFilter : Function<Set<*>, Boolean> {
    override fun apply(t: Set<*>): Boolean {
        return t.isNotEmpty()
    }
}
