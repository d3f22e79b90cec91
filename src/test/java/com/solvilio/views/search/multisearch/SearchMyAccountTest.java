/*
 * Tests the My account entry of the search for a signed-in member. Tapping it starts an activity
 * for result, which the test builds as a RootActivity from the same intent and lets finish. That
 * result is then handed back to the search screen, which must start the profile route.
 */
package com.solvilio.views.search.multisearch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.SearchView;

import app.common.services.ApiSession;
import app.common.services.SessionManager;

import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.views.RootActivity;
import com.solvilio.views.help.HelpScreens;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/** A signed-in member's "My account" in the search: the sign-in started for it comes back RESULT_OK and opens the profile. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SearchMyAccountTest {
    @After public void signOut() {
        ApiSession.instance.signOut(false);
    }

    @Test public void aSignedInMembersMyAccountOpensTheProfile() throws Exception {
        // Called only for its effect before sign-in; its result is not used here.
        Start.airline();
        SessionManager.getInstance().signIn("600123456", "Maple-Leaf-42").blockingFirst();
        RootActivity search = HelpScreens.open("searchFragment");
        ((SearchView) search.findViewById(R.id.simpleSearchView)).setQuery("account", false);
        HelpScreens.idle();
        HelpScreens.tap(search, "My account");

        ShadowActivity.IntentForResult login = shadowOf(search).getNextStartedActivityForResult();
        assertEquals(100, login.requestCode);
        RootActivity host = Robolectric.buildActivity(RootActivity.class, login.intent).setup().get();
        HelpScreens.waitFor("the sign-in host to finish", host::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(host).getResultCode());

        // The search screen receives the RESULT_OK that the host finished with, together with the
        // intent it started.
        shadowOf(search).receiveResult(login.intent, Activity.RESULT_OK, null);
        Intent profile = HelpScreens.waitFor("the profile", () -> shadowOf(search).getNextStartedActivity());
        // The default 0 makes a missing nav_route fail the check.
        assertEquals(R.id.navToProfile, profile.getIntExtra("nav_route", 0));
    }
}
