/*
 * Supplies an expandable list whose groups are the venue's visible buildings and whose children
 * are each building's levels, read fresh from the state returned by stateAccessor on every count,
 * item and view call. Group rows show the building name and a badge summing search results over
 * that building's levels. Level rows show name, details, a hidden id, a badge with that level's
 * count and an indicator when the level matches the selection held in llViewModel. setLLUITheme
 * has to run before the first row is built, because both view methods read the lateinit theme.
 */
package com.dorvomex.sdk.llprivate

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dorvomex.sdk.R

/**
 * stateAccessor is expected to return an LLState with a non-null venue; every accessor casts it
 * and asserts the venue, so any other value throws.
 */
internal class LevelSelectorExpandableListAdapter(
    private val context: Context,
    private val llViewModel: LLViewModel,
    private val stateAccessor: () -> Any?
) : LLFaultTolerantExpandableListAdapter() {
    /**
     * Set only by setLLUITheme; reading it earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var llUITheme: LLUITheme

    override fun llFaultTolerantIsChildSelectable(groupPosition: Int, childPosition: Int) = true

    /**
     * Ids are plain positions, so they shift whenever the visible buildings or their levels
     * change.
     */
    override fun llFaultTolerantHasStableIds() = false

    override fun llFaultTolerantGetGroup(groupPosition: Int): Any {
        // The position indexes the current list, so a position beyond the visible buildings throws
        // IndexOutOfBoundsException.
        return (stateAccessor() as LLState).venue!!.visibleBuildings()[groupPosition]
    }

    override fun llFaultTolerantGetChild(groupPosition: Int, childPosition: Int): Any {
        return (stateAccessor() as LLState).venue!!.visibleBuildings()[groupPosition].levels[childPosition]
    }

    override fun llFaultTolerantGetGroupId(groupPosition: Int): Long {
        return groupPosition.toLong()
    }

    override fun llFaultTolerantGetChildId(groupPosition: Int, childPosition: Int): Long {
        // Only the child position counts, so the first level of every building gets id 0.
        return childPosition.toLong()
    }

    override fun llFaultTolerantGetGroupView(
        groupPosition: Int,
        isExpanded: Boolean,
        view: View?,
        parent: ViewGroup
    ): View {
        val building: Building = getGroup(groupPosition) as Building

        val inflater = context
            .getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var mutableView: View? = view
        // A recycled row is reused as is; only a missing one is inflated, and it is inflated
        // without a parent.
        if (null == mutableView) {
            mutableView =
                inflater.inflate(R.layout.ll_level_selector_building_row, null)
        }
        val mutableViewNonNull = mutableView!!

        applyLLUIThemeSelectorToExpandableListViewRowViewBackground(
            llUITheme.globalBackground,
            1.0f,
            llUITheme.globalPrimary,
            0.05f,
            mutableViewNonNull
        )

        run {
            //building name
            val view =
                mutableViewNonNull.findViewById<View>(R.id.llBuildingName) as TextView
            applyLLUIThemeToTextView(
                llUITheme.h2Bold,
                llUITheme.globalPrimaryText,
                view
            )
            view.text = building.name
        }
        run {
            //result count
            val view =
                mutableViewNonNull.findViewById<View>(R.id.llResultCountForBuildingTextView) as TextView
            applyLLUIThemeToTextView(
                llUITheme.h3Medium,
                llUITheme.mapNavSearchResultsText,
                view
            )
            applyLLUIThemeToViewBackgroundColorFilter(
                llUITheme.mapNavSearchResults,
                view
            )
            val levels = building.levels
            val llState = stateAccessor() as LLState
            // Counts are keyed by Level; a null map leaves the building total at 0.
            val resultCountByLevel =
                calculateResultCountByLevel(llState.searchResultPOIs)
            var resultCountForBuilding = 0
            // Example: levels A and B, with a count of 3 for A and no entry for B, give a total of
            // 3; a null map or no matching levels give 0.
            for (level in levels) {
                if (null == resultCountByLevel) {
                    continue
                }
                if (true == resultCountByLevel.containsKey(level)) {
                    val resultCount = resultCountByLevel[level]
                    resultCountForBuilding += resultCount ?: 0
                }
            }
            // The badge is shown only for a non-zero total and hidden otherwise, so a recycled row
            // never keeps an old count.
            if (0 != resultCountForBuilding) {
                view.text = String.format("%d", resultCountForBuilding)
                view.visibility = View.VISIBLE
            } else {
                view.visibility = View.GONE
            }
        }
        //return View
        return mutableViewNonNull
    }

    override fun llFaultTolerantGetChildView(
        groupPosition: Int,
        childPosition: Int,
        isLastChild: Boolean,
        view: View?,
        parent: ViewGroup
    ): View {
        val level = getChild(groupPosition, childPosition) as Level

        val inflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var mutableView = view
        if (null == mutableView) {
            mutableView = inflater.inflate(R.layout.ll_level_selector_level_row, null)
        }

        run {
            //level name
            val view = mutableView!!.findViewById<View>(R.id.llLevelTitleTextView) as TextView
            applyLLUIThemeToTextView(
                llUITheme.h2Bold,
                llUITheme.globalPrimaryText,
                view
            )
            view.text = level.name
        }

        run {
            //level details
            val view = mutableView!!.findViewById<View>(R.id.llDescriptionTextView) as TextView
            applyLLUIThemeToTextView(
                llUITheme.h3Regular,
                llUITheme.globalSecondaryText,
                view
            )
            view.text = level.details
        }

        run {
            //hidden level ID
            val view = mutableView!!.findViewById<View>(R.id.llHiddenLevelIDTextView) as TextView
            view.text = level.id
        }

        var selectionIndicatorView =
            mutableView!!.findViewById<View>(R.id.llLevelSelectionIndicatorImageView) as ImageView
        applyLLUIThemeToImageView(llUITheme.globalPrimary, selectionIndicatorView)
        var titleColor: Int
        // The indicator and the colour passed to the row background both follow the selection, and
        // both branches set them, so a reused row is reset either way.
        if (levelIsSelected(groupPosition, childPosition)) {
            selectionIndicatorView.visibility = View.VISIBLE
            titleColor = llUITheme.globalPrimary
        } else {
            selectionIndicatorView.visibility = View.GONE
            titleColor = llUITheme.globalPrimaryText
        }

        applyLLUIThemeSelectorToExpandableListViewRowViewBackground(
            titleColor,
            0.1f,
            llUITheme.globalPrimary,
            0.1f,
            mutableView!!
        )

        //result count
        val view = mutableView!!.findViewById<View>(R.id.llResultCountTextView) as TextView
        applyLLUIThemeToTextView(
            llUITheme.h3Medium,
            llUITheme.mapNavSearchResultsText,
            view
        )
        applyLLUIThemeToViewBackgroundColorFilter(
            llUITheme.mapNavSearchResults,
            view
        )
        val llState = stateAccessor() as LLState
        val resultCountByLevel =
            calculateResultCountByLevel(llState.searchResultPOIs)
        // The badge is hidden when there are no counts or none for this level; with a count of 2
        // for this level it shows "2".
        if (null == resultCountByLevel) {
            view.visibility = View.GONE
        } else if (false == resultCountByLevel.containsKey(level)) {
            view.visibility = View.GONE
        } else {
            val resultCountForLevel = resultCountByLevel[level]
            if (null != resultCountForLevel) {
                view.text = String.format("%d", resultCountForLevel)
                view.visibility = View.VISIBLE
            }
        }
        //return View
        return mutableView!!
    }

    override fun llFaultTolerantGetGroupCount(): Int {
        // Uses the same visible building list the row accessors index into, so positions stay in
        // range while the state is unchanged.
        val llState = stateAccessor() as LLState
        return llState.venue!!.visibleBuildings().size
    }

    override fun llFaultTolerantGetChildrenCount(groupPosition: Int): Int {
        return (stateAccessor() as LLState).venue!!.visibleBuildings()[groupPosition].levels.size
    }

    /**
     * Takes the selection from llViewModel but the positions from stateAccessor, and matches only
     * when both the building and the level equal the selection, so an equal level under another
     * building is not marked.
     */
    private fun levelIsSelected(groupPosition: Int, childPosition: Int): Boolean {
        // The !! throws if the view model holds no state; a null selectedLevel means no row is
        // selected.
        val selectedLevel = llViewModel.llState.value!!.selectedLevel
        if (null == selectedLevel) {
            return false
        }
        val buildings = (stateAccessor() as LLState).venue!!.visibleBuildings()
        val buildingForPosition = buildings[groupPosition]
        val levelsForBuilding = buildings[groupPosition].levels
        val levelForPosition = levelsForBuilding[childPosition]
        return buildingForPosition == selectedLevel.building && levelForPosition == selectedLevel
    }

    /**
     * Call this before the list asks for any row; the theme given here styles every row bound
     * afterwards.
     */
    fun setLLUITheme(llUITheme: LLUITheme) {
        this.llUITheme = llUITheme
    }
}
