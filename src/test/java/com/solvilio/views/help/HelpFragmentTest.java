/*
 * Opens the help graph through HelpScreens and checks the menu's item count and version line. It
 * then opens and pops three menu pages in turn, and checks the international numbers page that the
 * local airline server fills. The second test opens the travel info page and expects its
 * service-fees item to start a browser view intent on the local server's page.
 */
package com.solvilio.views.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solvilio.R;
import com.solvilio.views.RootActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The help menu and the pages it opens, in the app's navigation host. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HelpFragmentTest {
    /**
     * Taps a menu item by its text and waits until navigation reaches the expected page, with the
     * item text labelling the wait. It then pops back and idles, so the menu is showing again
     * before the next tap.
     */
    private static void openAndComeBack(RootActivity activity, String item, int page) {
        HelpScreens.tap(activity, item);
        HelpScreens.waitFor(item, () -> HelpScreens.destination(activity) == page);
        activity.navController.popBackStack();
        HelpScreens.idle();
    }

    @Test
    public void listsItsMenuAndOpensItsPages() throws Exception {
        // Only BindException is caught, so any other failure to start the server still fails the
        // test.
        try {
            com.solvilio.Start.airline();
        } catch (java.net.BindException e) {
            // an earlier test class of this run (another Robolectric sandbox) serves them already
        }
        RootActivity activity = HelpScreens.open("help_graph");
        RecyclerView items = activity.findViewById(R.id.helpItemsRecyclerView);
        // four sections: online service (4), travel (5), contact us (3), settings (5)
        assertEquals(21, items.getAdapter().getItemCount());
        // Only the prefix is checked, so the test does not depend on the build's version number.
        assertTrue(((TextView) activity.findViewById(R.id.helpAppVersion)).getText().toString().startsWith("Version "));
        HelpScreens.screenshot(activity, "HelpFragment");

        openAndComeBack(activity, "Travel info", R.id.travelInfoFragment);
        openAndComeBack(activity, "Terms of use", R.id.termsAndConditionsFragment);
        openAndComeBack(activity, "Share your feedback", R.id.feedbackMenuFragment);

        // the flight line's numbers come from the app services
        HelpScreens.tap(activity, "Flights");
        // This page is left open because the asserts below read its views.
        HelpScreens.waitFor("the international numbers", () -> HelpScreens.destination(activity) == R.id.internationalNumbersFragment);
        HelpScreens.idle();
        assertNotNull(HelpScreens.withText(activity.getWindow().getDecorView(), "0800-555-0120"));
        assertEquals("If your country is not listed, call 1-403-555-0110.",
                ((TextView) activity.findViewById(R.id.tv_contact_us_alternate_info)).getText().toString());
    }

    @Test
    public void travelInfosLinkOpensItsPageInTheBrowser() throws Exception {
        RootActivity activity = HelpScreens.open("travelInfoFragment");
        // The item is found through its string resource, so the tap follows whatever text the
        // screen shows.
        HelpScreens.tap(activity, activity.getString(R.string.service_fees_navigation_item));
        // The link leaves the app, so the started activity is read from the application's shadow
        // instead of from a navigation destination.
        Intent browser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://127.0.0.1:8087/web/cmsServiceFees", browser.getDataString());
    }
}
