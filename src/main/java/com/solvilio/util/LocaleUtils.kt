/*
 * Picks the locale for app text and requests: the system's first locale when its language is
 * English or French, otherwise English with the system's country, also set as the JVM default and
 * on the application resources.
 */
@file:JvmName("LocaleUtilsKt")

package com.solvilio.util

import android.os.LocaleList
import android.util.Log
import com.solvilio.ApplicationContext
import java.util.Locale

val englishLanguage = Locale.ENGLISH.language

private val supportedLanguages = listOf(englishLanguage, Locale.FRENCH.language)

fun getAppLocale(): Locale {
    val systemLocale = LocaleList.getDefault().get(0) ?: Locale.getDefault()
    val currentLanguage = systemLocale.language
    if (supportedLanguages.contains(currentLanguage)) {
        return systemLocale
    }

    // For example, a system locale de-DE becomes en-DE.
    val adjustedLocale = Locale(englishLanguage, systemLocale.country)
    try {
        Locale.setDefault(adjustedLocale)
        ApplicationContext.getContext().resources.configuration.locale = adjustedLocale
    } catch (throwable: Throwable) {
        Log.e("skyline.App", "Can't set ApplicationContext's locale", throwable)
    }
    return adjustedLocale
}
