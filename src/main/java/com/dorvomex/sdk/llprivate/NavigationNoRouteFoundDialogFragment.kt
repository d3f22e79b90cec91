/*
 * Shows a themed "no route found" dialog whose visibility is driven by flags in the
 * activity-scoped LLViewModel state, not by showing or dismissing the fragment. After inflation
 * the root view is hidden, child views are looked up and click handlers are wired. Observers
 * registered in initUIObservers react to three in-progress flags by theming, showing or hiding the
 * root view, and each one acknowledges its work by dispatching the matching Finish action. The
 * button and taps on the root view only dispatch the hide-start action, so the view disappears
 * only when the hide flag is later observed.
 */
package com.dorvomex.sdk.llprivate

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import com.dorvomex.sdk.R
import com.dorvomex.sdk.llprivate.LLAction.ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentFinish
import com.dorvomex.sdk.llprivate.LLAction.HideNavigationNoRouteFoundDialogFinish
import com.dorvomex.sdk.llprivate.LLAction.HideNavigationNoRouteFoundDialogStart
import com.dorvomex.sdk.llprivate.LLAction.ShowNavigationNoRouteFoundDialogFinish

class NavigationNoRouteFoundDialogFragment: DialogFragment(), LLUIObserver {

    /* ===========================================================================================
     *
     * View IDs
     *
     * -------------------------------------------------------------------------------------------
     */

    private lateinit var llNavigationNoRouteFoundDialogContent: View
    /**
     * These lateinit views are assigned in initIDs; reading any of them before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var llNavigationNoRouteFoundTitleTextView: TextView
    private lateinit var llNavigationNoRouteFoundSubtitleTextView: TextView
    private lateinit var llNavigationNoRouteFoundButton: Button

    /* ===========================================================================================
     *
     * View model
     *
     * -------------------------------------------------------------------------------------------
     */

    private val llViewModel: LLViewModel by activityViewModels()

    /* ===========================================================================================
     *
     * LifecycleFragment
     *
     * -------------------------------------------------------------------------------------------
     */

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Passing false leaves attaching to the fragment machinery; this inflated root is the view
        // whose visibility the observers toggle.
        return inflater.inflate(R.layout.ll_navigation_no_route_found_dialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        LLFaultTolerantLambda {
            super.onViewCreated(view, savedInstanceState)

            initDialogProperties(dialog)

            initIDs()
            // Must follow initIDs, because the button listener is set on a lateinit field that
            // initIDs assigns.
            initEventHandlers()

            // By default the dialog fragment is gone but can be made visible by the observer
            //   for isShowNavigationNoRouteFoundDialogInProgress
            requireView().visibility = View.GONE
        }
    }

    private fun initIDs() {
        llNavigationNoRouteFoundDialogContent = requireView().findViewById(R.id.llNavigationNoRouteFoundDialogContent)
        llNavigationNoRouteFoundTitleTextView = requireView().findViewById(R.id.llNavigationNoRouteFoundTitleTextView)
        llNavigationNoRouteFoundSubtitleTextView = requireView().findViewById(R.id.llNavigationNoRouteFoundSubtitleTextView)
        llNavigationNoRouteFoundButton = requireView().findViewById(R.id.llNavigationNoRouteFoundButton)
    }

    // Actions dispatched to close the dialog fragment
    private val fragmentCloseActions = listOf(HideNavigationNoRouteFoundDialogStart)

    /* ===========================================================================================
     *
     * Observers
     *
     * -------------------------------------------------------------------------------------------
     */

    override fun initUIObservers() {
        // Uses viewLifecycleOwner and requireView, so this must run only while the fragment has a
        // view, or it throws IllegalStateException; value!! also throws if the state is still
        // null.
        llViewModel.llState.value!!.isApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isInProgress ->
            if (isInProgress) {
                applyLLUITheme()
                llViewModel.dispatchAction(ApplyLLUIThemeToNavigationNoRouteFoundDialogFragmentFinish)
            }
        })

        llViewModel.llState.value!!.isShowNavigationNoRouteFoundDialogInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isInProgress ->
            if (isInProgress) {
                // Only the root's visibility changes; the fragment stays added, and Finish is
                // dispatched right after the view is made visible.
                requireView().visibility = View.VISIBLE
                llViewModel.dispatchAction(ShowNavigationNoRouteFoundDialogFinish)
            }
        })

        llViewModel.llState.value!!.isHideNavigationNoRouteFoundDialogInProgress.observe(viewLifecycleOwner, LLFaultTolerantObserver { isInProgress ->
            if (isInProgress) {
                // Hiding uses GONE rather than dismissing, so the same fragment and views are
                // reused when the show flag is raised again.
                requireView().visibility = View.GONE
                llViewModel.dispatchAction(HideNavigationNoRouteFoundDialogFinish)
            }
        })
    }

    /* ===========================================================================================
     *
     * Helpers
     *
     * -------------------------------------------------------------------------------------------
     */

    private fun applyLLUITheme() {

        // Both the state and its theme must be non-null when the theme flag is raised; otherwise
        // the !! operators throw before any view is styled.
        val llUITheme = llViewModel.llState.value!!.llUITheme!!

        applyLLUIThemeToViewBackgroundColorFilter(llUITheme.globalBackground, llNavigationNoRouteFoundDialogContent)

        applyLLUIThemeToTextView(llUITheme.h1Medium,
            llUITheme.globalPrimaryText, llNavigationNoRouteFoundTitleTextView)

        applyLLUIThemeToTextView(llUITheme.h3Regular,
            llUITheme.globalPrimaryText, llNavigationNoRouteFoundSubtitleTextView)

        // The button is styled twice: first its rounded background, then its text, since Button is
        // a TextView and accepts text theming.
        applyLLUIThemeToRoundedView(llUITheme.globalPrimaryButton, llNavigationNoRouteFoundButton)

        applyLLUIThemeToTextView(llUITheme.h2Medium,
                llUITheme.globalPrimaryButtonText, llNavigationNoRouteFoundButton)

    }

    /* ===========================================================================================
     *
     * Event handlers
     *
     * -------------------------------------------------------------------------------------------
     */

    private fun initEventHandlers() {

        llNavigationNoRouteFoundButton.setOnClickListener(LLFaultTolerantClickListener {
            closeDialogFragment()
        })

        // Touching the background of the dialog (outside the dialog) should close the dialog
        requireView().setOnClickListener {
            closeDialogFragment()
        }
    }

    private fun closeDialogFragment() {
        // The list holds a single action, so each tap dispatches only the hide-start action; the
        // Finish step comes later from the hide observer.
        llViewModel.dispatchMultipleActions(fragmentCloseActions)
    }
}
