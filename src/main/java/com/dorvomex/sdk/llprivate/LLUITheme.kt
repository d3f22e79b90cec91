package com.dorvomex.sdk.llprivate

import android.graphics.Color
import android.graphics.Typeface
import org.json.JSONObject

/** A text style of the theme. */
data class LLUIFont(val typeface: Typeface, val textSizeSP: Float)

/**
 * The SDK's colours and text styles, read from the theme JSON: a "colors" object of
 * "#RRGGBB"/"#AARRGGBB" strings and a "fonts" object of {"size": sp, "bold": true|false}, both
 * by the names below. A name the JSON leaves out gets a neutral default.
 */
class LLUITheme(colors: Map<String, Int> = mapOf(), fonts: Map<String, LLUIFont> = mapOf()) {
    private val c = colors.withDefault { Color.GRAY }
    private val f = fonts.withDefault { LLUIFont(Typeface.DEFAULT, 14f) }

    val globalPrimary: Int by c
    val globalSecondary: Int by c
    val globalBackground: Int by c
    val globalOverlay: Int by c
    val globalPrimaryText: Int by c
    val globalSecondaryText: Int by c
    val globalPrimaryButton: Int by c
    val globalPrimaryButtonHover: Int by c
    val globalPrimaryButtonText: Int by c
    val globalSecondaryButton: Int by c
    val globalSecondaryButtonHover: Int by c
    val globalSecondaryButtonText: Int by c
    val mapNavBackground: Int by c
    val mapNavText: Int by c
    val mapNavSearchResults: Int by c
    val mapNavSearchResultsText: Int by c
    val myLocationPrimaryButton: Int by c
    val myLocationPrimaryButtonHover: Int by c
    val statusClosedDepartedArrivedOccupiedBackground: Int by c
    val statusClosedDepartedArrivedOccupiedText: Int by c
    val statusOnTimeAndOpenBackground: Int by c
    val statusOnTimeAndOpenText: Int by c
    val statusWaitTimeBackground: Int by c
    val widgetBackground: Int by c
    val widgetIcons: Int by c
    val widgetText: Int by c

    val h1Medium: LLUIFont by f
    val h2Bold: LLUIFont by f
    val h2Medium: LLUIFont by f
    val h2Regular: LLUIFont by f
    val h3Medium: LLUIFont by f
    val h3Regular: LLUIFont by f
    val h4Medium: LLUIFont by f
    val h5Medium: LLUIFont by f
    val h5Regular: LLUIFont by f
    val h6Medium: LLUIFont by f
}

/** The default theme, with the dark theme's entries over it where one is given. */
fun parseLLUIThemeJson(defaultThemeJSON: String, darkThemeJSON: String?): LLUITheme {
    val colors = mutableMapOf<String, Int>()
    val fonts = mutableMapOf<String, LLUIFont>()
    listOfNotNull(defaultThemeJSON, darkThemeJSON).map { JSONObject(it) }.forEach { theme ->
        theme.optJSONObject("colors")?.let { json -> json.keys().forEach { colors[it] = parseColorString(json.getString(it)) } }
        theme.optJSONObject("fonts")?.let { json ->
            json.keys().forEach {
                val font = json.getJSONObject(it)
                val typeface = if (font.optBoolean("bold")) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                fonts[it] = LLUIFont(typeface, font.getDouble("size").toFloat())
            }
        }
    }
    return LLUITheme(colors, fonts)
}
