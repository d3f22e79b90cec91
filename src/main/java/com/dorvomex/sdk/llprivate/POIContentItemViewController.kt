/*
 * Builds the sections of the POI view, plus the map pop-ups and a fade helper. Each section
 * controller owns one ViewGroup. shouldShow decides from the venue and POI whether it applies,
 * show and hide toggle the group, and depopulateWidgets then populateWidgets refill it from the
 * POI selected in LLState. Text sections turn their rows into themed TextViews, and button
 * sections turn label and action pairs into themed Buttons, both using the theme last passed to
 * applyLLUITheme. Map pop-ups create their TextView only in initViewIDs, and keep any listener and
 * theme given earlier so these apply once the view exists.
 */
package com.dorvomex.sdk.llprivate

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.dorvomex.sdk.llpublic.LLLocusMapsFragment

/**
 * One section of the POI view: it decides whether it applies to a POI and fills its group. The
 * sections below write their content as plain rows into their group.
 */
abstract class POIContentItemViewController(val parentView: View, val poiContentItemViewGroup: ViewGroup) {
    abstract fun applyLLUITheme(llUITheme: LLUITheme)
    abstract fun depopulateWidgets(llState: LLState)
    abstract fun populateWidgets(llState: LLState)
    /**
     * Takes the venue and POI as arguments, while populateWidgets reads the POI from LLState, so
     * the two must name the same POI.
     */
    abstract fun shouldShow(venue: Venue, poi: POI): Boolean

    fun show() {
        poiContentItemViewGroup.visibility = View.VISIBLE
    }

    fun hide() {
        // GONE rather than INVISIBLE, so a hidden section takes no space in the layout.
        poiContentItemViewGroup.visibility = View.GONE
    }
}

/** A section of text rows. */
abstract class POITextRowsViewController(parentView: View, poiContentItemViewGroup: ViewGroup) :
    POIContentItemViewController(parentView, poiContentItemViewGroup) {
    /**
     * Default theme until applyLLUITheme is called; a new theme styles only rows created after it,
     * and existing rows keep the old styling.
     */
    private var llUITheme = LLUITheme()

    abstract fun rows(llState: LLState, poi: POI): List<String>

    override fun applyLLUITheme(llUITheme: LLUITheme) {
        this.llUITheme = llUITheme
    }

    /**
     * Empties the group so the next populateWidgets does not append rows after the old ones.
     */
    override fun depopulateWidgets(llState: LLState) = poiContentItemViewGroup.removeAllViews()

    override fun populateWidgets(llState: LLState) {
        // Requires a selected POI and throws a NullPointerException when there is none; adds one
        // TextView per row, in order.
        rows(llState, llState.selectedPOI!!).forEach { row ->
            val textView = TextView(parentView.context)
            textView.text = row
            applyLLUIThemeToTextView(llUITheme.h5Regular, llUITheme.globalPrimaryText, textView)
            poiContentItemViewGroup.addView(textView)
        }
    }
}

class POIOpenClosedStatusViewController(parentView: View, poiContentItemViewGroup: ViewGroup) : POITextRowsViewController(parentView, poiContentItemViewGroup) {
    override fun rows(llState: LLState, poi: POI) = listOfNotNull(poi.openClosedStatus())
    override fun shouldShow(venue: Venue, poi: POI) = poi.openClosedStatus() != null
}

/**
 * "Closed" for a temporarily closed POI, else null; rows and shouldShow both use it, so the
 * section appears only when it has its row.
 */
private fun POI.openClosedStatus() = if (isTemporarilyClosed) "Closed" else null

class POILocationDetailsViewController(parentView: View, poiContentItemViewGroup: ViewGroup) : POITextRowsViewController(parentView, poiContentItemViewGroup) {
    /**
     * Shown for every POI; building "Terminal A" and level "Gate 2" give the single row "Terminal
     * A, Gate 2".
     */
    override fun rows(llState: LLState, poi: POI) = listOf("${poi.level.building.name}, ${poi.level.name}")
    override fun shouldShow(venue: Venue, poi: POI) = true
}

class POIDescriptionViewController(parentView: View, poiContentItemViewGroup: ViewGroup) : POITextRowsViewController(parentView, poiContentItemViewGroup) {
    override fun rows(llState: LLState, poi: POI) = listOfNotNull(poi.description)
    /**
     * A description of only spaces hides the section, even though rows would still give it one
     * row.
     */
    override fun shouldShow(venue: Venue, poi: POI) = !poi.description.isNullOrBlank()
}

internal class POITagsViewController(parentView: View, poiContentItemViewGroup: ViewGroup, private val poiViewFragment: POIViewFragment) :
    POITextRowsViewController(parentView, poiContentItemViewGroup) {
    /**
     * All tags go in one row, so ["Food", "Coffee"] gives "Food, Coffee"; amenities below get one
     * row per tag instead.
     */
    override fun rows(llState: LLState, poi: POI) = listOf(poi.tags.joinToString(", "))
    override fun shouldShow(venue: Venue, poi: POI) = poi.tags.isNotEmpty()
}

class POIAmenitiesViewController(parentView: View, poiContentItemViewGroup: ViewGroup) : POITextRowsViewController(parentView, poiContentItemViewGroup) {
    override fun rows(llState: LLState, poi: POI) = poi.programmaticSearchTags
    override fun shouldShow(venue: Venue, poi: POI) = poi.programmaticSearchTags.isNotEmpty()
}

internal class POIOtherSecurityLanesViewController(parentView: View, poiContentItemViewGroup: ViewGroup, private val poiViewFragment: POIViewFragment) :
    POITextRowsViewController(parentView, poiContentItemViewGroup) {
    override fun rows(llState: LLState, poi: POI) = poi.securityLanes.map { it.name }
    override fun shouldShow(venue: Venue, poi: POI) = poi.securityLanes.isNotEmpty()
}

/** The phone number and links; tapping one dispatches its external action. */
class POIInformationViewController(parentView: View, poiContentItemViewGroup: ViewGroup, private val llViewModel: LLViewModel) :
    POITextRowsViewController(parentView, poiContentItemViewGroup) {
    /**
     * The phone row comes first, then one row per link, shown by its label, or by its URL when it
     * has no label.
     */
    override fun rows(llState: LLState, poi: POI) = listOfNotNull(poi.phone) + poi.links.map { it.label ?: it.url }

    override fun populateWidgets(llState: LLState) {
        super.populateWidgets(llState)
        val poi = llState.selectedPOI!!
        // Actions are built in the same order as the rows, so action i belongs to row i; the phone
        // action exists only when the phone row does. MENU and SHOP links get their own actions,
        // and any other type opens as a website.
        val actions = listOfNotNull(poi.phone?.let { LLAction.TapExternalActionPhoneStart(it) }) + poi.links.map {
            when (it.type) {
                LinkType.MENU -> LLAction.TapExternalActionMenuStart(it.url)
                LinkType.SHOP -> LLAction.TapExternalActionShopStart(it.url)
                else -> LLAction.TapExternalActionWebSiteStart(it.url)
            }
        }
        // getChildAt(i) is row i only when the group was empty before super.populateWidgets, as
        // depopulateWidgets leaves it.
        actions.forEachIndexed { i, action ->
            poiContentItemViewGroup.getChildAt(i).setOnClickListener(LLFaultTolerantClickListener { llViewModel.dispatchAction(action) })
        }
    }

    /**
     * True exactly when rows is not empty.
     */
    override fun shouldShow(venue: Venue, poi: POI) = poi.phone != null || poi.links.isNotEmpty()
}

/** A button per action of the POI view that the app handles. */
abstract class POIButtonsViewController(parentView: View, poiContentItemViewGroup: ViewGroup) :
    POIContentItemViewController(parentView, poiContentItemViewGroup) {
    private var llUITheme = LLUITheme()

    /**
     * Each pair is a button label and the action its tap runs.
     */
    abstract fun buttons(poi: POI): List<Pair<String, () -> Unit>>

    override fun applyLLUITheme(llUITheme: LLUITheme) {
        this.llUITheme = llUITheme
    }

    override fun depopulateWidgets(llState: LLState) = poiContentItemViewGroup.removeAllViews()

    override fun populateWidgets(llState: LLState) {
        // One themed button per pair, in order; requires a selected POI, like the text rows.
        buttons(llState.selectedPOI!!).forEach { (label, onClick) ->
            val button = Button(parentView.context)
            button.text = label
            button.setTextColor(llUITheme.globalPrimaryButtonText)
            applyLLUIThemeToRoundedView(llUITheme.globalPrimaryButton, llUITheme.globalPrimaryButtonHover, button)
            button.setOnClickListener(LLFaultTolerantClickListener { onClick() })
            poiContentItemViewGroup.addView(button)
        }
    }
}

internal class POIGetDirectionsButtonViewController(parentView: View, poiContentItemViewGroup: ViewGroup, private val poiViewFragment: POIViewFragment) :
    POIButtonsViewController(parentView, poiContentItemViewGroup) {
    override fun buttons(poi: POI) = listOf<Pair<String, () -> Unit>>("Directions" to { poiViewFragment.handleGetDirectionsButtonsTapped() })
    /**
     * Directions are offered only for navigable POIs.
     */
    override fun shouldShow(venue: Venue, poi: POI) = poi.isNavigable
}

/** The app's extra button, when it handles one. */
internal class POIExtraButtonsViewController(parentView: View, poiContentItemViewGroup: ViewGroup, private val poiViewFragment: POIViewFragment) :
    POIButtonsViewController(parentView, poiContentItemViewGroup) {
    override fun buttons(poi: POI) = listOf<Pair<String, () -> Unit>>("More" to {
        poiViewFragment.llViewModel.dispatchAction(LLAction.TapExternalActionExtraButtonStart("More"))
    })
    /**
     * Shown only when the app has set an extra-button handler on the public injector.
     */
    override fun shouldShow(venue: Venue, poi: POI) = llPublicDI().poiExtraButtonHandler != null
}

/** Fades a view in and out; HideOnTouch also hides it when it is touched. */
open class Fader(private val view: View, style: Style = Style.Default) {
    enum class Style { Default, HideOnTouch }

    init {
        if (style == Style.HideOnTouch) {
            // Returning false leaves the touch unconsumed, so the view still handles it after
            // hiding starts.
            view.setOnTouchListener { _, _ -> hide(); false }
        }
    }

    open fun show() {
        // Cancelling a running fade-out drops its end action, which ViewPropertyAnimator runs only
        // when an animation ends normally, so it cannot set GONE after this show.
        view.animate().cancel()
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(200).start()
    }

    open fun hide() {
        view.animate().cancel()
        // The view becomes GONE only after the 200 ms fade to transparent completes.
        view.animate().alpha(0f).setDuration(200).withEndAction { view.visibility = View.GONE }.start()
    }
}

/**
 * The pop-ups that tell of a newer map version on disk, and that it was loaded; each is a plain
 * row over the map, added by init.
 */
open class MapPopUpViewController(private val fragment: LLLocusMapsFragment, private val text: String) {
    /**
     * Null until initViewIDs runs; the methods below reach it through ?. so calls made before then
     * only store their values.
     */
    private var popUp: TextView? = null
    /**
     * Kept so that a listener set before initViewIDs is attached when the view is created.
     */
    private var onClick: View.OnClickListener? = null
    private var llUITheme = LLUITheme()

    fun init() {}

    fun initViewIDs() {
        // requireView throws if the fragment has no view yet, so this must run after the
        // fragment's view exists.
        val container = fragment.requireView() as ViewGroup
        popUp = TextView(fragment.requireContext()).also {
            it.text = text
            // Starts hidden until showPopUp.
            it.visibility = View.GONE
            // setPadding takes pixels.
            it.setPadding(24, 24, 24, 24)
            it.setOnClickListener(onClick)
            container.addView(it)
        }
        // Applies the theme stored by any earlier applyLLUITheme call to the new view.
        applyLLUITheme(llUITheme)
    }

    fun applyLLUITheme(llUITheme: LLUITheme) {
        this.llUITheme = llUITheme
        popUp?.let {
            applyLLUIThemeToTextView(llUITheme.h4Medium, llUITheme.mapNavText, it)
            applyLLUIThemeToViewBackgroundColor(llUITheme.mapNavBackground, it)
        }
    }

    protected fun setClickListener(listener: View.OnClickListener) {
        onClick = listener
        popUp?.setOnClickListener(listener)
    }

    protected fun showPopUp() {
        popUp?.visibility = View.VISIBLE
    }

    protected fun hidePopUp() {
        popUp?.visibility = View.GONE
    }
}

class NewMapAvailablePopUpViewController(fragment: LLLocusMapsFragment) : MapPopUpViewController(fragment, "A new map is available. Tap to load it.") {
    fun setNewMapAvailablePopUpClickListener(listener: View.OnClickListener) = setClickListener(listener)
    fun showNewMapAvailablePopUp() = showPopUp()
    fun hideNewMapAvailablePopUp() = hidePopUp()
}

class NewMapLoadedPopUpViewController(fragment: LLLocusMapsFragment) : MapPopUpViewController(fragment, "The new map is loaded.") {
    fun setNewMapLoadedPopUpClickListener(listener: View.OnClickListener) = setClickListener(listener)
    fun showNewMapLoadedPopUp() = showPopUp()
    fun hideNewMapLoadedPopUp() = hidePopUp()
}
