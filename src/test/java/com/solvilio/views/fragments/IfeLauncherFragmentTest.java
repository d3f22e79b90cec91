/*
 * Binds the in-flight services to the application and opens RootActivity on the ife_menu route. It
 * checks that the launcher first shows its waiting animation with the info card disabled. It then
 * makes the shadowed WifiManager report the aircraft network's SSID and broadcasts a network-state
 * change, after which the card must be enabled and the animation hidden. Tapping the card must
 * reach the portal destination and fill its fragment container, and Screens.save captures both
 * states.
 */
package com.solvilio.views.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.InAppServices;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.solvilio.PluginChannels;
import com.solvilio.R;
import com.solvilio.views.RootActivity;
import com.solvilio.views.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWifiInfo;

/** The in-flight launcher (the bottom navigation's ife_menu) and the portal it opens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IfeLauncherFragmentTest {
    @Test
    public void launcherWaitsForTheAircraftWifiThenOpensThePortal() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Both services are bound before the launcher's screen is created.
        InAppServices.bindIfeService(app);
        InAppServices.bindIfeDataService(app);
        RootActivity root = Robolectric.buildActivity(RootActivity.class,
                new Intent(app, RootActivity.class).putExtra("nav_route", R.id.ife_menu)).setup().get();
        // Draining the main looper lets the navigation to the launcher run before the destination
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.ifeLauncherFragment, root.navController.getCurrentDestination().getId());
        assertEquals(View.VISIBLE, root.findViewById(R.id.animationContainer).getVisibility());
        assertFalse(root.findViewById(R.id.infoCard).isEnabled());
        Screens.save(root, "IfeLauncherFragment");

        // the device joins the aircraft's Wi-Fi (config.json's IfeConfig.ifeSSID)
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("solvilio-wifi");
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // Setting the connection info alone notifies no one, so the broadcast lets any receiver
        // registered for this action read the new connection.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        // The test polls because the receiver's work may finish after sendBroadcast returns.
        PluginChannels.await(() -> root.findViewById(R.id.infoCard).isEnabled());
        assertEquals(View.GONE, root.findViewById(R.id.animationContainer).getVisibility());

        root.findViewById(R.id.infoCard).performClick();
        // The container is null or empty until the portal fragment is attached, so both conditions
        // are checked.
        PluginChannels.await(() -> root.findViewById(R.id.fl_fragment_container) != null
                && ((ViewGroup) root.findViewById(R.id.fl_fragment_container)).getChildCount() > 0);
        assertEquals(R.id.ifePortalFragment, root.navController.getCurrentDestination().getId());
        assertTrue(((ViewGroup) root.findViewById(R.id.fl_fragment_container)).getChildCount() > 0);
        Screens.save(root, "IfePortalFragment");
    }
}
