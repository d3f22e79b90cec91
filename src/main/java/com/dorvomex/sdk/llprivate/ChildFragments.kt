/*
 * Two child screens of the SDK's map UI, both built in code and both driven by the view model they
 * share with the activity. Each one watches in-progress flags in that model's state. When a flag
 * turns true, the fragment does the step (show, hide or apply the theme) and then dispatches the
 * matching Finish action, which closes that start and finish pair. Both views start hidden and
 * become visible only through these flags. initUIObservers must run after onCreateView, because it
 * uses viewLifecycleOwner and the views that onCreateView sets.
 */
package com.dorvomex.sdk.llprivate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels

/**
 * The security lane choice of the navigation input: a row per lane of the venue's security queue;
 * picking one selects it and calculates the route for the directions summary.
 */
class NavigationSecurityLaneSelectionFragment : Fragment(), LLUIObserver {
    /**
     * activityViewModels gives the same view model that the activity and its other fragments use,
     * so the actions dispatched here reach the rest of the UI.
     */
    private val llViewModel: LLViewModel by activityViewModels()
    /**
     * Set in onCreateView; reading it before then throws UninitializedPropertyAccessException.
     */
    private lateinit var lanes: LinearLayout

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        lanes = LinearLayout(requireContext())
        lanes.orientation = LinearLayout.VERTICAL
        lanes.visibility = View.GONE
        return lanes
    }

    override fun initUIObservers() {
        // The flags are observed on the state object present at this moment, so the view model's
        // state must be set before this runs.
        val llState = llViewModel.llState.value!!
        llState.isShowNavigationSecurityLaneSelectionInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isIt ->
            if (isIt) {
                showLanes()
                // Dispatched only after the rows are built and visible, so the show step is
                // finished once the lanes can be seen.
                llViewModel.dispatchAction(LLAction.ShowNavigationSecurityLaneSelectionFinish)
            }
        })
        llState.isHideNavigationSecurityLaneSelectionInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isIt ->
            if (isIt) {
                lanes.visibility = View.GONE
                llViewModel.dispatchAction(LLAction.HideNavigationSecurityLaneSelectionFinish)
            }
        })
        llState.isApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isIt ->
            if (isIt) {
                lanes.setBackgroundColor(llViewModel.llState.value!!.llUITheme.globalBackground)
                llViewModel.dispatchAction(LLAction.ApplyLLUIThemeToNavigationSecurityLaneSelectionFragmentFinish)
            }
        })
    }

    private fun showLanes() {
        val llState = llViewModel.llState.value!!
        val llUITheme = llState.llUITheme
        // Cleared first so that showing the lanes again does not add a second copy of each row.
        lanes.removeAllViews()
        // One row for each subtype of every queue type, in the venue's order; with no queue types
        // the list shows empty.
        llState.venue!!.queueTypes.forEach { queueType ->
            queueType.queueSubtypes.forEach { queueSubtype ->
                val row = TextView(requireContext())
                row.text = queueSubtype.name
                row.setPadding(32, 24, 32, 24)
                applyLLUIThemeToTextView(llUITheme.h4Medium, llUITheme.globalPrimaryText, row)
                row.setOnClickListener(LLFaultTolerantClickListener {
                    // Reads the selection at click time. Adding a pair to a map adds or replaces
                    // that queue type's entry, so picking a second lane of the same type keeps
                    // only the new lane.
                    val selected = llViewModel.llState.value!!.selectedQueueSubtypes + (queueType to listOf(queueSubtype))
                    // Dispatched as one batch in this order: the choice is stored, the list hides,
                    // and then the summary's route is calculated with the stored lane.
                    llViewModel.dispatchMultipleActions(listOf(
                        LLAction.SetSelectedQueueSubtypes(selected),
                        LLAction.HideNavigationSecurityLaneSelectionStart,
                        LLAction.CalculateNavPathForDirectionsSummaryStart
                    ))
                })
                lanes.addView(row)
            }
        }
        lanes.visibility = View.VISIBLE
    }
}

/** The "About" box that shaking the device or searching "about:" opens: the SDK and venue versions. */
class AboutDialogFragment : Fragment(), LLUIObserver {
    private val llViewModel: LLViewModel by activityViewModels()
    private lateinit var about: LinearLayout
    private lateinit var text: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        about = LinearLayout(requireContext())
        about.orientation = LinearLayout.VERTICAL
        about.visibility = View.GONE
        about.setPadding(32, 32, 32, 32)
        text = TextView(requireContext())
        about.addView(text)
        val close = Button(requireContext())
        close.text = "Close"
        // The button only starts the hide; the hide observer below makes the box gone and
        // dispatches the finish.
        close.setOnClickListener(LLFaultTolerantClickListener { llViewModel.dispatchAction(LLAction.HideAboutDialogStart) })
        about.addView(close)
        return about
    }

    override fun initUIObservers() {
        val llState = llViewModel.llState.value!!
        llState.isShowAboutDialogInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isIt ->
            if (isIt) {
                val venue = llViewModel.llState.value!!.venue
                // Kotlin's string template writes a missing venue as "null" in both places.
                text.text = "DorvoMex Android SDK\nVenue ${venue?.id} version ${venue?.assetVersion}"
                about.visibility = View.VISIBLE
                llViewModel.dispatchAction(LLAction.ShowAboutDialogFinish)
            }
        })
        llState.isHideAboutDialogInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isIt ->
            if (isIt) {
                about.visibility = View.GONE
                llViewModel.dispatchAction(LLAction.HideAboutDialogFinish)
            }
        })
        llState.isApplyLLUIThemeToAboutDialogFragmentInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isIt ->
            if (isIt) {
                val llUITheme = llViewModel.llState.value!!.llUITheme
                about.setBackgroundColor(llUITheme.globalBackground)
                // The background and the text style change only when the theme flag fires, so
                // until then the box keeps the default look.
                applyLLUIThemeToTextView(llUITheme.h5Regular, llUITheme.globalPrimaryText, text)
                llViewModel.dispatchAction(LLAction.ApplyLLUIThemeToAboutDialogFragmentFinish)
            }
        })
    }
}
