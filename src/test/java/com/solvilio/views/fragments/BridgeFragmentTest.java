package com.solvilio.views.fragments;

import static com.solvilio.PluginChannels.args;
import static com.solvilio.PluginChannels.await;
import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.solvilio.MainActivity;
import com.solvilio.R;
import com.solvilio.views.RootActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A Flutter route that names an app screen by its resource name opens that screen, with the route's arguments. */
@RunWith(RobolectricTestRunner.class)
public class BridgeFragmentTest {
    private static RootActivity open(String route, Object arguments) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");
        call(engine, "com.solvilio/navigation", route, arguments);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RootActivity.class, started).setup().get();
    }

    @Test public void routeNamingAnAppScreenOpensItWithTheRouteArguments() {
        RootActivity root = open("com.solvilio:id/boardingPassWalletFragment", args("pnr", "QRS456", "flightNumber", "123"));
        await(() -> root.navController.getCurrentDestination().getId() == R.id.boardingPassWalletFragment);

        assertEquals(R.id.boardingPassWalletFragment, root.navController.getCurrentDestination().getId());
        assertEquals("QRS456", root.navController.getCurrentBackStackEntry().getArguments().getString("pnr"));
        assertFalse(root.isFinishing());
    }

    @Test public void routeNamingAScreenOfAnIncludedGraphOpensIt() {
        RootActivity root = open("com.solvilio:id/onBoardingFragment", null);
        await(() -> root.navController.getCurrentDestination().getId() == R.id.onBoardingFragment);

        assertEquals(R.id.onBoardingFragment, root.navController.getCurrentDestination().getId());
    }

    /** A screen that the bridge opened closes (onboarding's close button): the bridge goes back, which closes RootActivity. */
    @Test public void theScreenOpenedClosingClosesTheBridge() {
        RootActivity root = open("com.solvilio:id/onBoardingFragment", null);
        await(() -> root.findViewById(R.id.closeButton) != null);
        root.findViewById(R.id.closeButton).performClick();
        await(root::isFinishing);

        assertTrue(root.isFinishing());
    }
}
