/*
 * Signs a member in through SessionManager, then starts RootActivity directly on the
 * webViewFragment route with the page URL in the navigation arguments, and waits for the shown
 * fragment's WebView to load. It checks that the URL was loaded unchanged and that the cookie
 * store holds a PD-S-SESSION-ID cookie for the local host. The @After hook signs out so later
 * tests start without a session.
 */
package com.solvilio.views.activities;

import static com.solvilio.PluginChannels.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.WebView;
import androidx.fragment.app.Fragment;
import app.common.services.ApiSession;
import app.common.services.SessionManager;
import com.solvilio.R;
import com.solvilio.Start;
import com.solvilio.views.RootActivity;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The web page screen loads its page with the signed-in member's session cookies. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebViewFragmentTest {
    @After public void signOut() {
        ApiSession.instance.signOut(false);
    }

    @Test public void loadsThePageWithTheSessionCookies() throws Exception {
        // The port is the local airline server's, read from the object Start.airline() returns.
        String page = "https://127.0.0.1:" + Start.airline().getPort() + "/checkin/?pnr=QRS456&lastName=Tremblay";
        // blockingFirst makes the sign-in finish before the activity starts, so the session exists
        // when the page is loaded.
        SessionManager.getInstance().signIn("600123456", "Maple-Leaf-42").blockingFirst();
        Bundle args = new Bundle();
        args.putString("url", page);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RootActivity.class)
            .putExtra("nav_route", R.id.webViewFragment).putExtra("nav_args", args);
        RootActivity root = Robolectric.buildActivity(RootActivity.class, intent).setup().get();

        // A one-element array lets the lambda passed to await hand back the WebView it finds.
        WebView[] web = new WebView[1];
        await(() -> {
            // The primary navigation fragment's first child is taken as the displayed screen, and
            // its view may still be null while that screen is being created.
            Fragment shown = root.getSupportFragmentManager().getPrimaryNavigationFragment().getChildFragmentManager().getFragments().get(0);
            web[0] = shown.getView() == null ? null : shown.getView().findViewById(R.id.webview);
            return web[0] != null && shadowOf(web[0]).getLastLoadedUrl() != null;
        });
        assertEquals(page, shadowOf(web[0]).getLastLoadedUrl());
        // The cookie is looked up by the host's root URL, and the assertion only needs the session
        // cookie's name to appear in the returned header string.
        assertTrue(CookieManager.getInstance().getCookie("https://127.0.0.1").contains("PD-S-SESSION-ID="));
    }
}
