/*
 * Sends routes to the cached Flutter engine's navigation channel and follows the RootActivity that
 * MainActivity starts in response. root builds and sets up that activity and returns its
 * controller so a test can drive its lifecycle, while open returns only the activity. The tests
 * check that a route written as a resource id name reaches that destination with its arguments,
 * including a destination inside an included graph. They also check that a RootActivity started on
 * the start route finishes when it is resumed again.
 */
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
import org.robolectric.android.controller.ActivityController;

/** A Flutter route that names an app screen by its resource name opens that screen, with the route's arguments. */
@RunWith(RobolectricTestRunner.class)
public class BridgeFragmentTest {
    /**
     * MainActivity must be set up before the engine is read from the cache. The started intent is
     * taken from its shadow because Robolectric records starts instead of performing them.
     */
    private static ActivityController<RootActivity> root(String route, Object arguments) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");
        // The route string is the method name of the call, and the arguments are passed as its
        // payload, which may be null.
        call(engine, "com.solvilio/navigation", route, arguments);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(RootActivity.class, started).setup();
    }

    private static RootActivity open(String route, Object arguments) {
        return root(route, arguments).get();
    }

    @Test public void routeNamingAnAppScreenOpensItWithTheRouteArguments() {
        RootActivity root = open("com.solvilio:id/boardingPassWalletFragment", args("pnr", "QRS456", "flightNumber", "123"));
        await(() -> root.navController.getCurrentDestination().getId() == R.id.boardingPassWalletFragment);

        assertEquals(R.id.boardingPassWalletFragment, root.navController.getCurrentDestination().getId());
        // The arguments given on the channel arrive as the back-stack entry's arguments bundle.
        assertEquals("QRS456", root.navController.getCurrentBackStackEntry().getArguments().getString("pnr"));
        // The activity stays open after a named route, unlike the start route tested below.
        assertFalse(root.isFinishing());
    }

    @Test public void routeNamingAScreenOfAnIncludedGraphOpensIt() {
        RootActivity root = open("com.solvilio:id/onBoardingFragment", null);
        await(() -> root.navController.getCurrentDestination().getId() == R.id.onBoardingFragment);

        assertEquals(R.id.onBoardingFragment, root.navController.getCurrentDestination().getId());
    }

    /** Resumed with its route handled (a screen shown over it closed), the bridge goes back: RootActivity finishes. */
    @Test public void resumedWithNoRouteTheBridgeGoesBack() {
        ActivityController<RootActivity> root = root("start", null);
        assertFalse(root.get().isFinishing());
        // The full pause, stop, restart, start and resume cycle brings the activity back to the
        // front as it would after a covering screen closes.
        root.pause().stop().restart().start().resume();
        // finish() can run after resume returns, so the test polls instead of checking at once.
        await(root.get()::isFinishing);

        assertTrue(root.get().isFinishing());
    }
}
