/*
 * Holds the app Context; instance throws until context is assigned.
 */
package com.solvilio.inflight

import android.content.Context

object ApplicationContext {
    var context: Context? = null

    val instance: Context
        get() = context ?: throw RuntimeException("NULL APPLICATION CONTEXT")
}
