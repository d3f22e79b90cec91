/*
 * Opens the onboarding screen through HelpScreens and checks its three pages, the numbered tabs
 * that page between them and the close button. It then checks that the screen, opened again after
 * being paged through, leaves at once. pageTitle finds the page on screen by matching a child's
 * left edge against the pager's scroll offset.
 */
package com.solvilio.views.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.solvilio.R;
import com.solvilio.views.RootActivity;
import com.solvilio.views.help.HelpScreens;
import com.solvilio.views.pager.MeasurableViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The getting-started onboarding pages, opened as the onboarding route opens them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OnBoardingFragmentTest {
    /**
     * Starts from the first child, then takes the child whose left edge equals the pager's
     * scrollX; with pages 1080 px wide, after paging to the third page scrollX is 2160 and the
     * child at left 2160 is chosen.
     */
    private static String pageTitle(RootActivity activity) {
        MeasurableViewPager pager = activity.findViewById(R.id.onboarding_viewpager);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        return ((TextView) page.findViewById(R.id.onboardingPageTitle)).getText().toString();
    }

    /**
     * HelpScreens.tap draws the window after each click, which lets the pager's scroll finish
     * before pageTitle reads it.
     */
    @Test
    public void pagesPageThroughAndTheSetShowsOnce() throws Exception {
        // the getting-started set, the onboarding screen's default
        RootActivity activity = HelpScreens.open("onBoardingFragment");
        MeasurableViewPager pager = activity.findViewById(R.id.onboarding_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Welcome aboard", pageTitle(activity));
        TabLayout numbers = activity.findViewById(R.id.newTabDots);
        assertEquals(View.VISIBLE, numbers.getVisibility());
        assertEquals("3", numbers.getTabAt(2).getText().toString());
        HelpScreens.screenshot(activity, "OnBoardingFragment");

        // a tap on a page's number pages to it
        HelpScreens.tap(activity, "2");
        assertEquals("Your trips", pageTitle(activity));
        HelpScreens.tap(activity, "3");
        assertEquals("Stay informed", pageTitle(activity));
        // Tab positions count from zero, so 2 is the tab labelled "3".
        assertEquals(2, numbers.getSelectedTabPosition());

        // the close button leaves onboarding
        HelpScreens.tap(activity, activity.getString(R.string.onboarding_close));
        // After close the navigation controller is on some other destination.
        assertNotEquals(R.id.onBoardingFragment, HelpScreens.destination(activity));

        // a set once paged through is not displayed again: the screen leaves at once
        RootActivity again = HelpScreens.open("onBoardingFragment");
        // Opened again in the same process, the route ends on another destination without the
        // onboarding screen staying current.
        assertNotEquals(R.id.onBoardingFragment, HelpScreens.destination(again));
    }
}
