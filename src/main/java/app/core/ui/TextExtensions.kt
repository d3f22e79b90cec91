@file:JvmName("TextExtensions")

package app.core.ui

/** The digits of a text alone: "(403) 555-0142" gives "4035550142". */
fun digitsOnly(text: CharSequence): String = text.filter { it.isDigit() }.toString()
