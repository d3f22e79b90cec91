/*
 * Forwards each page selection in the onboarding pager to the set's onPageSelected, without the
 * position; the scroll callbacks are ignored.
 */
package com.solvilio.views.onboarding

import androidx.viewpager.widget.ViewPager

import shared.app.onboarding.sets.OnboardingSet

class PageSelectionListener(
    private val set: OnboardingSet,
) : ViewPager.OnPageChangeListener {
    override fun onPageScrollStateChanged(state: Int) {}
    override fun onPageScrolled(
        position: Int,
        positionOffset: Float,
        positionOffsetPixels: Int,
    ) {
    }

    override fun onPageSelected(position: Int) {
        set.onPageSelected()
    }
}
