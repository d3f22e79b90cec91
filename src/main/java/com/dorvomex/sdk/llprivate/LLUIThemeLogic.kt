/*
 * Styles Android views from an LLUITheme by setting colors, fonts and backgrounds. Per-widget
 * helpers pick theme colors and fonts and pass them to a few primitives: solid background colors,
 * SRC_ATOP color filters on existing drawables, text styling, and StateListDrawable selectors. The
 * selectors add the pressed state before the empty normal state, because StateListDrawable uses
 * the first state set that matches. Rounded backgrounds are built as GradientDrawables and then
 * fed into the same selector path. The helpers keep no state of their own; each call replaces or
 * mutates the view's current drawables.
 */
package com.dorvomex.sdk.llprivate

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

@SuppressLint("NewApi")
fun applyLLUIThemeToViewBackgroundColorFilter(
    color: Int,
    view: View
) {
    // SRC_ATOP paints the color only over the background's existing pixels, so the shape and
    // transparency of that background are kept. The view must already have a background.
    view.background.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}

fun applyLLUIThemeToDrawable(
    color: Int,
    drawable: Drawable
) {
    // The filter is set on this drawable instance, so any view that shows the same object is
    // tinted as well.
    drawable.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
}

fun applyLLUIThemeToViewBackgroundColor(
    color: Int,
    view: View
) {
    view.setBackgroundColor(color)
}

@SuppressLint("NewApi")
fun applyLLUIThemeSelectorToRecyclerViewRowViewBackground(
    llUITheme: LLUITheme, view: View
) {
    // In the normal state the row draws nothing; full alpha on a transparent color is still
    // invisible.
    val normalDrawable = ColorDrawable(Color.TRANSPARENT)
    normalDrawable.alpha = floatAlphaToIntAlpha(1.0f)

    // When pressed, the row shows globalPrimary scaled by floatAlphaToIntAlpha(0.05f), a faint
    // wash.
    val pressedDrawable = ColorDrawable(llUITheme.globalPrimary)
    pressedDrawable.alpha = floatAlphaToIntAlpha(0.05f)

    val stateListDrawable = StateListDrawable()

    // Make color transitions slower (milliseconds)
    stateListDrawable.setExitFadeDuration(400)

    // Adding states
    stateListDrawable.addState(STATE_LIST_DRAWABLE_PRESSED, pressedDrawable)
    stateListDrawable.addState(STATE_LIST_DRAWABLE_NORMAL, normalDrawable)

    // Set it to view
    view.background = stateListDrawable
}

@SuppressLint("NewApi")
fun applyLLUIThemeToNavigationGetDirectionsButton(
    llUITheme: LLUITheme, buttonView: Button,
    isPrimary: Boolean
) {
    // isPrimary picks a matching pair of text and fill colors, so a primary button never gets the
    // secondary text color.
    applyLLUIThemeToTextView(
        llUITheme.h2Medium,
        if (isPrimary) llUITheme.globalPrimaryButtonText else llUITheme.globalSecondaryButtonText,
        buttonView
    )
    applyLLUIThemeToViewBackgroundColor(
        if (isPrimary) llUITheme.globalPrimaryButton else llUITheme.globalSecondaryButton,
        buttonView
    )
}

@SuppressLint("NewApi")
fun applyLLUIThemeToStatusTextView(
    llUITheme: LLUITheme,
    textView: TextView,
    getLLUIThemeColor: () -> Int
) {
    // The text color is the same for every status; only the background tint comes from the lambda.
    // The lambda is called once, at the time of styling.
    applyLLUIThemeToTextView(
        llUITheme.h4Medium,
        llUITheme.statusClosedDepartedArrivedOccupiedText,
        textView
    )
    applyLLUIThemeToViewBackgroundColorFilter(
        getLLUIThemeColor(), textView
    )
}

@SuppressLint("NewApi")
fun applyLLUIThemeToClosedTextView(
    llUITheme: LLUITheme, closedTextView: TextView
) {
    // This differs from the open variant only in the background color passed in the lambda.
    applyLLUIThemeToStatusTextView(
        llUITheme, closedTextView
    ) { llUITheme.statusClosedDepartedArrivedOccupiedBackground }
}

@SuppressLint("NewApi")
fun applyLLUIThemeToLevelStatus(
    llUITheme: LLUITheme, llLevelStatus: View, llLevelStatusTextView: TextView
) {
    // The rounded background gets no pressed color, so it looks the same in every state.
    applyLLUIThemeToRoundedView(
        llUITheme.mapNavBackground,
        llLevelStatus
    )
    applyLLUIThemeToTextView(
        llUITheme.h5Medium, llUITheme.mapNavText, llLevelStatusTextView
    )
}

@SuppressLint("NewApi")
fun applyLLUIThemeToPOIInformationTextView(
    llUITheme: LLUITheme, llDivider: View, textView: TextView
) {
    applyLLUIThemeToPOIInformationDivider(llUITheme, llDivider)
    applyLLUIThemeToTextView(
        llUITheme.h2Regular, llUITheme.globalPrimaryText, textView
    )
}

@SuppressLint("NewApi")
fun applyLLUIThemeToPOIInformationDivider(
    llUITheme: LLUITheme, llDivider: View
) {
    applyLLUIThemeToViewBackgroundColor(
        llUITheme.globalPrimaryText,
        llDivider
    )
}

@SuppressLint("NewApi")
fun applyLLUIThemeToPOIInformationSectionTitle(
    llUITheme: LLUITheme, textView: TextView
) {
    applyLLUIThemeToTextView(
        llUITheme.h5Medium, llUITheme.globalPrimaryText, textView
    )
    // The existing background is tinted first, and then its alpha is lowered. This gives the title
    // a faint primary-colored band behind text in globalPrimaryText.
    applyLLUIThemeToViewBackgroundColorFilter(
        llUITheme.globalPrimary, textView
    )
    textView.background.setAlpha(floatAlphaToIntAlpha(0.05f))
}

@SuppressLint("NewApi")
fun applyLLUIThemeToSearchResultSectionHeader(
    llUITheme: LLUITheme,
    llSearchResultSectionHeaderTopDivider: View,
    llSearchResultSectionHeaderBackground: View,
    llSearchResultSectionHeaderTextView: TextView,
    llSearchResultSectionHeaderBottomDivider: View
) {
    // Both dividers use the text color, so the header is framed in the same color as its label.
    applyLLUIThemeToViewBackgroundColor(
        llUITheme.globalPrimaryText,
        llSearchResultSectionHeaderTopDivider
    )
    applyLLUIThemeToViewBackgroundColor(
        llUITheme.globalPrimary, llSearchResultSectionHeaderBackground
    )
    applyLLUIThemeToTextView(
        llUITheme.h5Medium, llUITheme.globalPrimaryText, llSearchResultSectionHeaderTextView
    )
    applyLLUIThemeToViewBackgroundColor(
        llUITheme.globalPrimaryText,
        llSearchResultSectionHeaderBottomDivider
    )
}

@SuppressLint("NewApi")
fun applyLLUIThemeToOpenTextView(
    llUITheme: LLUITheme, openTextView: TextView
) {
    applyLLUIThemeToStatusTextView(
        llUITheme, openTextView
    ) { llUITheme.statusOnTimeAndOpenBackground }
}

@SuppressLint("NewApi")
fun applyLLUIThemeToEstimatedTimeTextView(
    llUITheme: LLUITheme, estimatedTimeTextView: TextView
) {
    applyLLUIThemeToTextView(
        llUITheme.h3Regular, llUITheme.statusOnTimeAndOpenText, estimatedTimeTextView
    )
    // The text uses the on-time color, but the background uses the separate wait-time color.
    applyLLUIThemeToViewBackgroundColorFilter(
        llUITheme.statusWaitTimeBackground, estimatedTimeTextView
    )
}

@SuppressLint("NewApi")
fun applyLLUIThemeToBottomSheetTopRim(
    llUITheme: LLUITheme,
    llBottomSheetHeaderTopRimBackgroundDropShadow: View,
    llBottomSheetHeaderTopRimBackground: View,
    llBottomSheetHeaderSelectorCloseControl: ImageView
) {
    // Both rim views are tinted through filters rather than replaced, so their existing background
    // shapes stay as they are.
    applyLLUIThemeToViewBackgroundColorFilter(
        llUITheme.globalOverlay,
        llBottomSheetHeaderTopRimBackgroundDropShadow
    )
    applyLLUIThemeToViewBackgroundColorFilter(
        llUITheme.globalBackground,
        llBottomSheetHeaderTopRimBackground
    )
    applyLLUIThemeToImageView(
        llUITheme.globalSecondary, llBottomSheetHeaderSelectorCloseControl
    )
}

fun applyLLUIThemeToImageViewBackground(
    color: Int, imageView: ImageView
) {
    // This throws if the image view has no background, because the value is passed to a non-null
    // parameter.
    val drawable = imageView.background
    applyLLUIThemeToDrawable(color, drawable)
}

@SuppressLint("NewApi")
fun applyLLUIThemeToImageView(
    color: Int, imageView: ImageView
) {
    // If the image has a drawable, the filter is set on that drawable. If it has none, the filter
    // is set on the ImageView itself through setColorFilter(int), which uses SRC_ATOP.
    if (imageView.drawable != null) {
        val drawable = imageView.drawable
        applyLLUIThemeToDrawable(color, drawable)
    } else {
        imageView.setColorFilter(color)
    }
}

@SuppressLint("NewApi")
fun applyLLUIThemeToTextView(
    llUIFont: LLUIFont, color: Int, textView: TextView
) {
    textView.typeface = llUIFont.typeface
    // The size is taken as scaled pixels, so it follows the user's font scale setting.
    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, llUIFont.textSizeSP)
    textView.setTextColor(color)
    // compoundDrawablesRelative returns the start, top, end and bottom slots, and empty slots are
    // null. Icons next to the text are tinted in the text color.
    textView.compoundDrawablesRelative.filterNotNull().forEach { drawable ->
        applyLLUIThemeToDrawable(color, drawable)
    }
}

@SuppressLint("NewApi")
fun applyLLUIThemeSelectorToExpandableListViewRowViewBackground(
    normalColor: Int,
    normalAlpha: Float,
    pressedColor: Int,
    pressedAlpha: Float,
    view: View
) {
    // This passes the arguments through unchanged to the generic color selector.
    applyLLUIThemeSelectorToViewBackground(
        normalColor, normalAlpha, pressedColor, pressedAlpha, view
    )
}

@SuppressLint("NewApi")
fun applyLLUIThemeSelectorToImageView(
    normalColor: Int, pressedColor: Int, imageView: ImageView
) {
    // This replaces the image's drawable with a selector built from copies of it. After that,
    // imageView.drawable is the selector and no longer the original drawable.
    val stateListDrawable = StateListDrawable()

    // Make color transitions slower (milliseconds)
    stateListDrawable.setExitFadeDuration(400)

    // Copies of the image's drawable, tinted per state
    val pressedDrawable = imageView.drawable.constantState!!.newDrawable()
    pressedDrawable.colorFilter = PorterDuffColorFilter(pressedColor, PorterDuff.Mode.SRC_ATOP)
    stateListDrawable.addState(STATE_LIST_DRAWABLE_PRESSED, pressedDrawable)

    val normalDrawable = imageView.drawable.constantState!!.newDrawable()
    normalDrawable.colorFilter = PorterDuffColorFilter(normalColor, PorterDuff.Mode.SRC_ATOP)
    stateListDrawable.addState(STATE_LIST_DRAWABLE_NORMAL, normalDrawable)

    imageView.setImageDrawable(stateListDrawable)
}

@SuppressLint("NewApi")
fun applyLLUIThemeSelectorToViewBackground(
    normalColor: Int, normalAlpha: Float, pressedColor: Int, pressedAlpha: Float, view: View
) {
    val stateListDrawable = StateListDrawable()

    // Make color transitions slower (milliseconds)
    stateListDrawable.setExitFadeDuration(400)

    // Each state gets its own ColorDrawable, so the alpha set on one state does not change the
    // other.
    val normalDrawable = ColorDrawable(normalColor)
    normalDrawable.alpha = floatAlphaToIntAlpha(normalAlpha)

    val pressedDrawable = ColorDrawable(pressedColor)
    pressedDrawable.alpha = floatAlphaToIntAlpha(pressedAlpha)

    // Adding states
    stateListDrawable.addState(STATE_LIST_DRAWABLE_PRESSED, pressedDrawable)
    stateListDrawable.addState(STATE_LIST_DRAWABLE_NORMAL, normalDrawable)

    // Set it to view
    view.background = stateListDrawable
}

/**
 * With a null pressedDrawable only the wildcard state is added, so the view draws normalDrawable
 * in every state.
 */
fun applyLLUIThemeSelectorToViewBackground(
    normalDrawable: Drawable, pressedDrawable: Drawable?, view: View
) {
    val stateListDrawable = StateListDrawable()

    // Make color transitions slower (milliseconds)
    stateListDrawable.setExitFadeDuration(400)

    // Adding states
    if (pressedDrawable != null) {
        stateListDrawable.addState(STATE_LIST_DRAWABLE_PRESSED, pressedDrawable)
    }
    stateListDrawable.addState(STATE_LIST_DRAWABLE_NORMAL, normalDrawable)

    view.background = stateListDrawable
}

fun applyLLUIThemeToRoundedView(
    color: Int, buttonView: View
) {
    // No border color is given, so the border width is not used
    applyLLUIThemeToRoundedViewWithBorder(color, null, null, -11.123457f, buttonView)
}

/**
 * This overload fixes the corner radius at 100.0f before dpToPx converts it, so every caller
 * without an explicit radius gets the same rounding.
 */
fun applyLLUIThemeToRoundedViewWithBorder(
    color: Int, pressedColor: Int?, borderColor: Int?, borderWidth: Float, view: View
) {
    applyLLUIThemeToRoundedViewWithBorder(
        color, pressedColor, borderColor, 100.0f, borderWidth, view
    )
}

fun applyLLUIThemeToRoundedView(
    color: Int, pressedColor: Int, buttonView: View
) {
    // No border color is given, so the border width is not used
    applyLLUIThemeToRoundedViewWithBorder(color, pressedColor, null, -11.123457f, buttonView)
}

fun applyLLUIThemeToRoundedViewWithBorder(
    color: Int,
    pressedColor: Int?,
    borderColor: Int?,
    cornerRadius: Float,
    borderWidth: Float,
    view: View
) {

    val normalDrawable = createRoundedViewWithBorder(
        view.context, color, borderColor, cornerRadius, borderWidth
    )
    // The pressed drawable reuses the border and radius of the normal one, so pressing changes
    // only the fill color.
    val pressedDrawable = if (pressedColor != null) createRoundedViewWithBorder(
        view.context, pressedColor, borderColor, cornerRadius, borderWidth
    ) else null

    applyLLUIThemeSelectorToViewBackground(normalDrawable, pressedDrawable, view)
}

fun createRoundedViewWithBorder(
    context: Context, color: Int, borderColor: Int?, cornerRadius: Float, borderWidth: Float
): Drawable {
    val drawable = GradientDrawable()
    drawable.shape = GradientDrawable.RECTANGLE
    // The radius is passed through dpToPx, so cornerRadius is given in dp.
    drawable.cornerRadius = dpToPx(context, cornerRadius).toFloat()

    drawable.setColor(color)

    // The stroke is drawn only when a border color is given, so the border width matters only in
    // that case. The width also goes through dpToPx.
    if (borderColor != null) {
        drawable.setStroke(dpToPx(context, borderWidth), borderColor)
    }
    return drawable
}

/** The states a themed selector draws differently: pressed, and everything else. */
val STATE_LIST_DRAWABLE_PRESSED = intArrayOf(android.R.attr.state_pressed)
/**
 * An empty state set matches any view state, so this entry works as the fallback after the pressed
 * entry.
 */
val STATE_LIST_DRAWABLE_NORMAL = intArrayOf()
