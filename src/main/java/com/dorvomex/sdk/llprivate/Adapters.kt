/*
 * Holds the SDK's three list adapters and the view models that keep the directions sheets' slide
 * state. Every adapter uses the same text row, built in code, and binds it in the same way: it
 * takes the item from dataItems, sets the text, styles it with the UI theme and sets a
 * fault-tolerant click listener that reports the item, or its position, to a listener. The search
 * and custom-action adapters read the theme from the shared view model's state at each bind, so a
 * new theme shows once rows are bound again. The route adapter keeps the theme it was built with.
 */
package com.dorvomex.sdk.llprivate

import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.recyclerview.widget.RecyclerView

/** A list row of one text. */
class TextRowViewHolder(val textView: TextView) : RecyclerView.ViewHolder(textView)

private fun textRow(parent: ViewGroup): TextRowViewHolder {
    val textView = TextView(parent.context)
    /**
     * RecyclerView.LayoutParams because the row's parent is the list; full width lets a tap
     * anywhere on the row reach its listener.
     */
    textView.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    /**
     * Padding is given in pixels, not dp.
     */
    textView.setPadding(32, 24, 32, 24)
    return TextRowViewHolder(textView)
}

/** Search results and suggestions; a POI row names its level. */
class SearchResultsAdapter(
    private val llViewModel: LLViewModel,
    private val onSearchResultClickListener: OnSearchResultClickListener
) : LLFaultTolerantRecyclerViewAdapter<TextRowViewHolder, SearchResult>() {
    interface OnSearchResultClickListener {
        fun onSearchResultClick(searchResult: SearchResult)
    }

    override fun llFaultTolerantOnCreateViewHolder(parent: ViewGroup, viewType: Int) = textRow(parent)

    override fun llFaultTolerantOnBindViewHolder(holder: TextRowViewHolder, position: Int) {
        // This when is used as a value and has no else branch, so it must cover every kind of
        // SearchResult.
        val searchResult = dataItems[position]
        holder.textView.text = when (searchResult) {
            is SearchResultPOI -> "${searchResult.poi.name} · ${searchResult.poi.level.name}"
            is SearchSuggestion -> searchResult.searchSuggestion
        }
        // The view model's state has to be set before a row binds, or this throws
        // NullPointerException.
        val llUITheme = llViewModel.llState.value!!.llUITheme
        applyLLUIThemeToTextView(llUITheme.h4Medium, llUITheme.globalPrimaryText, holder.textView)
        holder.textView.setOnClickListener(LLFaultTolerantClickListener { onSearchResultClickListener.onSearchResultClick(searchResult) })
    }
}

/** The instructions of a route; the selected one is highlighted. */
class RouteSummaryAdapter(
    private val llUITheme: LLUITheme,
    private val onNavSegmentSelectionListener: OnNavSegmentSelectionListener?
) : LLFaultTolerantRecyclerViewAdapter<TextRowViewHolder, NavSegment>() {
    interface OnNavSegmentSelectionListener {
        fun onNavSegmentClick(index: Int)
    }

    /**
     * -1 highlights no row. Setting this redraws nothing, so the caller must refresh the rows
     * afterwards.
     */
    var selectedIndex = -1

    override fun llFaultTolerantOnCreateViewHolder(parent: ViewGroup, viewType: Int) = textRow(parent)

    override fun llFaultTolerantOnBindViewHolder(holder: TextRowViewHolder, position: Int) {
        val navSegment = dataItems[position]
        holder.textView.text = "${navSegment.instruction}  ${navSegment.estimatedTimeText}"
        // Only the row at selectedIndex takes the theme's primary colour; all the others take the
        // primary text colour.
        val color = if (position == selectedIndex) llUITheme.globalPrimary else llUITheme.globalPrimaryText
        applyLLUIThemeToTextView(llUITheme.h4Medium, color, holder.textView)
        // The position captured at bind time is reported; with no listener, a tap does nothing.
        holder.textView.setOnClickListener(LLFaultTolerantClickListener { onNavSegmentSelectionListener?.onNavSegmentClick(position) })
    }
}

/** The custom actions of the search screen. */
class CustomActionsAdapter(
    private val llViewModel: LLViewModel,
    private val onCustomActionClickListener: OnCustomActionClickListener
) : LLFaultTolerantRecyclerViewAdapter<TextRowViewHolder, CustomAction>() {
    interface OnCustomActionClickListener {
        fun onCustomActionClick(customAction: CustomAction)
    }

    override fun llFaultTolerantOnCreateViewHolder(parent: ViewGroup, viewType: Int) = textRow(parent)

    override fun llFaultTolerantOnBindViewHolder(holder: TextRowViewHolder, position: Int) {
        val customAction = dataItems[position]
        holder.textView.text = customAction.name
        val llUITheme = llViewModel.llState.value!!.llUITheme
        applyLLUIThemeToTextView(llUITheme.h4Medium, llUITheme.globalPrimary, holder.textView)
        holder.textView.setOnClickListener(LLFaultTolerantClickListener { onCustomActionClickListener.onCustomActionClick(customAction) })
    }
}

/** What the route guidance sheet remembers across its slide callbacks. */
class NavigationRouteGuidanceViewModel : ViewModel() {
    /**
     * Kept in a ViewModel so the values outlive the sheet's view, for example across a
     * configuration change.
     */
    var isSliding = false
    var initialSlideOffsetReading = 0f
    var navigationRouteSummaryBarAnimationInProgress = false
    val navigationRouteSummaryBarDuration = 250L
}

/** What the directions summary sheet remembers across its slide callbacks. */
class NavigationDirectionsSummaryViewModel : ViewModel() {
    var isSliding = false
    var initialSlideOffsetReading = 0f
}
