package com.solvilio.views.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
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
    private static Bundle gettingStarted() {
        Bundle args = new Bundle();
        args.putString("setType", "ONBOARDING_GETTING_STARTED_SET");
        return args;
    }

    private static String pageTitle(RootActivity activity) {
        MeasurableViewPager pager = activity.findViewById(R.id.onboarding_viewpager);
        View page = pager.getChildAt(0);
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) page = pager.getChildAt(i);
        }
        return ((TextView) page.findViewById(R.id.onboardingPageTitle)).getText().toString();
    }

    @Test
    public void pagesPageThroughAndTheSetShowsOnce() throws Exception {
        RootActivity activity = HelpScreens.open(R.id.onBoardingFragment, gettingStarted());
        MeasurableViewPager pager = activity.findViewById(R.id.onboarding_viewpager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals("Welcome aboard", pageTitle(activity));
        TabLayout numbers = activity.findViewById(R.id.newTabDots);
        assertEquals(View.VISIBLE, numbers.getVisibility());
        assertEquals("3", numbers.getTabAt(2).getText().toString());
        HelpScreens.screenshot(activity, "OnBoardingFragment");

        pager.setCurrentItem(1, false);
        HelpScreens.idle();
        assertEquals("Your trips", pageTitle(activity));
        pager.setCurrentItem(2, false);
        HelpScreens.idle();
        assertEquals("Stay informed", pageTitle(activity));
        assertEquals(2, numbers.getSelectedTabPosition());

        // the close button leaves onboarding for the screen below it
        HelpScreens.tap(activity, activity.getString(R.string.onboarding_close));
        assertEquals(R.id.help_menu, HelpScreens.destination(activity));

        // a set once paged through is not displayed again: the screen leaves at once
        activity.navController.navigate(R.id.onBoardingFragment, gettingStarted());
        HelpScreens.idle();
        assertEquals(R.id.help_menu, HelpScreens.destination(activity));
    }
}
