package com.solvilio.views.fragments;

import static com.solvilio.PluginChannels.await;
import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** A Flutter route that names an app screen by its resource name opens that screen. */
@RunWith(RobolectricTestRunner.class)
public class BridgeFragmentTest {
    @Test public void routeNamingAnAppScreenOpensIt() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");

        call(engine, "com.solvilio/navigation", "com.solvilio:id/boardingPassWalletFragment", null);
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        RootActivity root = Robolectric.buildActivity(RootActivity.class, started).setup().get();
        await(() -> root.navController.getCurrentDestination().getId() == R.id.boardingPassWalletFragment);

        assertEquals(R.id.boardingPassWalletFragment, root.navController.getCurrentDestination().getId());
        assertFalse(root.isFinishing());
    }
}
