package com.solvilio.views.fragments

import app.common.util.log.AppUtils

import f.b.y.f_2

class CountryLoadErrorLogger <T> : f_2<T> {
    override fun accept(error: T) {
        AppUtils.logError("Error fetching country/currencies", error as Throwable)
    }

    companion object {
        /**
         * One shared instance; the Any type argument lets it serve any error handler type.
         */
        val instance = CountryLoadErrorLogger<Any>()
    }
}
