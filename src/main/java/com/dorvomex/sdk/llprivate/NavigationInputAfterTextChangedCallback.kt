/*
 * Reacts to each text change in the origin or destination field of NavigationInputFragment.
 * Visible, non-blank input records which field is being edited and dispatches a proximity search
 * built from the text, map center, rendered ordinal and user locale. Blank or null input hides the
 * no-results message and the suggestion list instead. Every call ends by letting the fragment
 * decide whether to show recent searches.
 */
package com.dorvomex.sdk.llprivate

import android.text.Editable
import android.view.View
import android.widget.EditText

internal class NavigationInputAfterTextChangedCallback(private val editTextView: EditText, private val fragment: NavigationInputFragment) :
    Function1<Editable?, Unit> {
    override fun invoke(editable: Editable?): Unit {
        if (editTextView.visibility == View.VISIBLE && editable != null && !editable.isBlank()) {
            // The field is stored on the view model so a later result click can tell whether to
            // set the origin or the destination.
            fragment.navigationInputViewModel.locationFieldToPopulate = when (editTextView) {
                fragment.llOriginEditTextView ->
                    LocationFieldToPopulate.Origin
                fragment.llDestinationEditTextView ->
                    LocationFieldToPopulate.Destination
                else -> {
                    // Only the fragment's two location fields are expected here; any other
                    // EditText fails fast.
                    throw IllegalStateException("TextWatcher attached to |$editTextView|")
                }
            }
            val text = editable.toString()
            val mapboxCenter = fragment.llViewModel.mapboxCenter
            val renderedOrdinal = fragment.llViewModel.renderedOrdinal
            val context = fragment.requireContext()
            val userLocale = context.locale()
            val proximitySearchQuery = ProximitySearchQuery(text, mapboxCenter, renderedOrdinal, false, userLocale)
            fragment.llViewModel.dispatchAction(LLAction.ProximitySearchStart(proximitySearchQuery))
        } else if (editable == null || editable.isBlank()) {
            fragment.updateNoResultsFoundVisibility(false)
            fragment.hideSuggestedLocationsRecyclerView()
        }
        // Runs after either branch, and also when neither matched.
        fragment.maybeShowRecentSearches()
    }
}
