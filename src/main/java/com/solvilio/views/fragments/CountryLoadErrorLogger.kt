/*
 * An Rx Consumer that casts each received value to Throwable and logs it through AppUtils, with
 * one shared instance.
 */
package com.solvilio.views.fragments

import core.common.base.utils.AppUtils

import io.reactivex.functions.Consumer

class CountryLoadErrorLogger <T> : Consumer<T> {
    override fun accept(error: T) {
        AppUtils.logError("Error fetching country/currencies", error as Throwable)
    }

    companion object {
        val instance = CountryLoadErrorLogger<Any>()
    }
}
