/*
 * Shows an onboarding set as pages in a view pager. onViewCreated resolves the set, styles the
 * screen as full screen or dialog, builds the pager, dots and optional footer, and pops itself if
 * the set is empty or should not be displayed. onResume re-checks validity, wires the toolbar
 * close icon and checks for inflight wifi. Closing pops the back stack and, when that check found
 * inflight wifi, navigates to navToIfe. The set is shared by the adapter, page listener and
 * lifecycle callbacks, which store the current page into it.
 */
package com.solvilio.views.onboarding

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.lifecycle.Lifecycle
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs

import core.common.base.utils.AppUtils
import com.google.android.material.tabs.TabLayout
import com.jakewharton.rxbinding2.view.RxView
import com.solvilio.R
import com.solvilio.event.HideKeyboardEvent
import app.core.util.Logger
import com.solvilio.data.EventBusWrapper
import com.solvilio.data.network.Network
import com.solvilio.service.OnboardingService
import app.core.ui.ClickErrorHandler
import com.solvilio.views.NavInfo
import com.solvilio.views.StatusBarColor
import com.solvilio.views.ToolbarInfo
import com.solvilio.views.args.OnboardingFragmentArgs
import com.solvilio.views.BaseFragment
import com.solvilio.views.pager.MeasurableViewPager
import shared.app.onboarding.sets.GettingStartedOnboardingSet
import shared.app.onboarding.sets.OnboardingSet
import core.app.services.InflightWifiChecker

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class OnBoardingFragment: BaseFragment() {

    /**
     * Null until onViewCreated resolves it; the null-safe calls elsewhere make those steps no-ops
     * if it never resolves.
     */
    private var onboardingSet: OnboardingSet? = null
    /**
     * Written only by the wifi subscription in onResume: false first, then the check's result, and
     * false on error. Read by closeOnboarding.
     */
    private var usingWJConnectWifi = false

    private val disposables = CompositeDisposable()
    private val args by navArgs<OnboardingFragmentArgs>()
    override var navInfo = NavInfo(showBottomNavBar = false)
    override val toolbarInfo = ToolbarInfo()
    /**
     * Stores the pager's current page into the set before closing, so the set records where the
     * user stopped.
     */
    private val navIconClickListener = View.OnClickListener {
        view?.findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)?.let { pager ->
            selectPage(pager.currentItem)
        }
        closeOnboarding()
    }

    private fun selectPage(page: Int) {
        onboardingSet?.setCurrentPage(page)
    }

    private fun closeOnboarding() {
        // Navigation is skipped unless the fragment is at least STARTED. Popping first removes
        // this screen, so navToIfe is navigated from the screen underneath.
        if (!lifecycle.currentState.isAtLeast(
                Lifecycle.State.STARTED)) return
        EventBusWrapper.EventBus.post(HideKeyboardEvent(activity))
        OnboardingService.INSTANCE.clearSetCompletion(onboardingSet)
        findNavController().popBackStack()
        if (usingWJConnectWifi) {
            AppUtils.safeNavigate(findNavController(), R.id.navToIfe)
        }
    }

    override fun onCreateView(inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_onboarding,
            container,
            false)
    }

    /**
     * Runs even when the fragment is removed without closeOnboarding, so the service is always
     * given the set on teardown; after closeOnboarding it gets it twice.
     */
    override fun onDestroy() {
        OnboardingService.INSTANCE.clearSetCompletion(onboardingSet)
        super.onDestroy()
    }

    override fun onDestroyView() {
        // Only non-fullscreen sets installed the content click listener in onViewCreated, so only
        // they remove it here.
        if (onboardingSet?.isFullScreen == false) {
            activity?.findViewById<View>(android.R.id.content)?.setOnClickListener(null)
        }
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // A null set gives null == false, which is false, so it goes to the else branch rather
        // than closing.
        if (onboardingSet?.isValid() == false) {
            closeOnboarding()
        } else {
            // The default set is recognised by comparing its page list with a fresh
            // GettingStartedOnboardingSet.
            if (onboardingSet?.pages == GettingStartedOnboardingSet().pages) {
                hideActivityToolbar()
            }

            // Without a connection no check runs and usingWJConnectWifi keeps its previous value.
            if (Network.getInstance().isConnected()) {
                // Each resume adds another subscription. startWith emits false before the checker
                // answers, so a stale true from an earlier check is cleared.
                disposables.add(
                    InflightWifiChecker.instance.isOnInflightWifi()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .startWith(Observable.just(false))
                        .subscribe({
                            usingWJConnectWifi = it
                        },
                            { usingWJConnectWifi = false }))
            }
            setActionBarIconToX()
            // ToolbarInfo carries no icon listener: the activity's toolbar gets it here
            requireActivity().findViewById<androidx.appcompat.widget.Toolbar>(R.id.toolbar)?.setNavigationOnClickListener(navIconClickListener)
        }
    }

    /**
     * Called while the view still exists, so the pager's current page can be saved into the set.
     */
    override fun onStop() {
        requireView().findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)
            .let {
                onboardingSet?.setCurrentPage(it.currentItem)
            }
        super.onStop()
    }



    override fun onViewCreated(view: View,
        savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A "set" argument takes priority over the nav arg. The cast throws if that value is not
        // an OnboardingSetType, and valueOf throws IllegalArgumentException if setType names no
        // constant.
        onboardingSet = if (arguments?.getSerializable("set") != null) {
            OnboardingService.INSTANCE.getSet(arguments?.getSerializable("set") as OnboardingService.OnboardingSetType?)
        } else {
            OnboardingService.INSTANCE.getSet(OnboardingService.OnboardingSetType.valueOf(args.setType))
        }

        // A null set or one without pages skips setup and falls to the elvis, which pops the back
        // stack; the elvis would also fire if the block's final expression evaluated to null.
        onboardingSet?.takeIf { it.pages.isNotEmpty() }?.let { set ->
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

            if (set.isFullScreen) {
                // applyStyle with force true overrides matching attributes on the context theme;
                // views inflated before this call keep their existing styling.
                requireContext().theme.applyStyle(R.style.Theme_SolviLio_Onboarding_FullScreen,
                    true)
            } else {
                requireContext().theme.applyStyle(R.style.Theme_SolviLio_Onboarding_Dialog,
                    true)
            }

            if (set.isFullScreen) {
                requireView()
                    .findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)
                    .setMeasureChildren(false)
            } else {
                requireView()
                    .findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)
                    .setMeasureChildren(true)

                // Tapping outside the dialog dismisses the onboarding
                requireActivity().findViewById<View>(android.R.id.content)
                    .setOnClickListener {
                        // Pops directly rather than through closeOnboarding, so no keyboard hide
                        // or navToIfe navigation happens on this path.
                        if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                            findNavController().popBackStack()
                        }
                    }
            }

            if (set.pages == GettingStartedOnboardingSet().pages) {
                setupStatusBarColor(StatusBarColor.WHITE)
            }

            // The child fragment manager makes the page fragments owned by this fragment, so they
            // are removed along with it.
            val adapter = OnboardingPagerAdapter(childFragmentManager, set.showPageNumbers)
            requireView()
                .findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)
                .adapter = adapter
            // Keeps every page alive; 4 pages give a limit of 3. With one page this is 0, which
            // ViewPager raises to its default of 1.
            requireView()
                .findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)
                .offscreenPageLimit = set.pages.size - 1

            // Numbered dots show the titles from getPageTitle ("1", "2", …); the plain dots stay
            // hidden in that mode.
            if (set.showPageNumbers) {
                requireView().findViewById<TabLayout>(R.id.tabDots).visibility = View.GONE
                requireView().findViewById<TabLayout>(R.id.newTabDots).visibility =
                    View.VISIBLE
                requireView()
                    .findViewById<TabLayout>(R.id.newTabDots)
                    .setupWithViewPager(requireView()
                        .findViewById<MeasurableViewPager>(R.id.onboarding_viewpager))
            } else {
                requireView()
                    .findViewById<TabLayout>(R.id.tabDots)
                    .setupWithViewPager(requireView()
                        .findViewById<MeasurableViewPager>(R.id.onboarding_viewpager))
            }

            if (set.footerLayoutRes != 0) {

                // Inflated without a parent, so layout_ attributes on the footer's root are not
                // applied; index 0 puts the footer first in the container.
                val view = layoutInflater.inflate(set.footerLayoutRes, null)

                if (view != null) {
                    requireView()
                        .findViewById<LinearLayout>(R.id.onboardingContainer)
                        .addView(view, 0)

                    // The close button is looked up after the footer is added, so it may come from
                    // the footer. throttleFirst ignores repeat taps within one second.
                    requireView().findViewById<AppCompatButton>(R.id.closeButton)?.let {
                        RxView.clicks(it)
                            .throttleFirst(1000, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ closeOnboarding() }, ClickErrorHandler.handler)
                    }
                }
            }
            requireView().findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)
                .adapter?.notifyDataSetChanged()
            requireView().findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)
                .requestLayout()
            requireView().findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)
                .invalidate()
            requireView().findViewById<MeasurableViewPager>(R.id.onboarding_viewpager)
                .addOnPageChangeListener(PageSelectionListener(set))

            // A single page hides both dot rows, overriding whichever visibility was set above.
            if (set.pages.size == 1) {
                requireView().findViewById<TabLayout>(R.id.tabDots).visibility = View.GONE
                requireView().findViewById<TabLayout>(R.id.newTabDots).visibility = View.GONE
            }

            // The display check comes after all setup, so a set that should not be shown is still
            // built and then popped at once.
            if (OnboardingService.INSTANCE.shouldDisplaySet(set)) {
                OnboardingService.INSTANCE.clearSetDisplayed(set)
            } else {
                findNavController().popBackStack()
            }
        } ?: findNavController().popBackStack()
    }

    /**
     * Reads the outer fragment's set on each call; the count is 0 while the set is null, so
     * getItem is not asked for pages then.
     */
    private inner class OnboardingPagerAdapter(fm: FragmentManager,
        private val showPageNumbers: Boolean) : FragmentStatePagerAdapter(fm) {

        override fun getCount(): Int {
            return onboardingSet?.pages?.size ?: 0
        }

        /**
         * Getting-started pages are used as plain fragments; pages of other sets must be
         * BaseFragment and are attached to this fragment. Instantiation failures are logged and
         * rethrown, so they still fail the page creation.
         */
        override fun getItem(position: Int): Fragment {
            try {
                val set = onboardingSet!!
                val fragment: Fragment

                if (set.pages == GettingStartedOnboardingSet().pages) {
                    fragment = set.pages[position].newInstance() as Fragment
                } else {
                    fragment = (set.pages[position].newInstance() as BaseFragment).also {
                        it.attachTo(this@OnBoardingFragment)
                    }
                }

                return fragment
            } catch (ex: Fragment.InstantiationException) {
                Logger.instance.error("solvilio.App",
                    "Could not instantiate onboarding fragment",
                    ex)
                throw ex
            } catch (ex: IllegalAccessException) {
                Logger.instance.error("solvilio.App",
                    "Could not instantiate onboarding fragment",
                    ex)
                throw ex
            }
        }

        override fun getPageTitle(position: Int): CharSequence? {
            // Titles are 1-based: position 0 gives "1". Null means the plain dots show no text.
            if (showPageNumbers) {
                return (position + 1).toString()
            }
            return null
        }
    }
}
