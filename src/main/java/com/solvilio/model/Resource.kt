/*
 * Pairs optional data with a load state; only Failure sets message, which is a string resource id.
 */
package com.solvilio.model

import androidx.annotation.StringRes

sealed class Resource<T> constructor(val data: T? = null, val message: Int? = null) {

    class Success<T>(data: T?) : Resource<T>(data)
    class Loading<T>(data: T? = null) : Resource<T>(data)
    class Failure<T>(@StringRes message: Int? = null, data: T? = null) : Resource<T>(data, message)
}
