/*
 * Stores one boarding pass the way the check-in flow does, as a PNG in the app's dbp_wallet folder
 * plus a Room row naming that file. It then asks the cached Flutter engine's navigation channel
 * for navToBoardingPass with the pass's PNR and flight number. The activity that MainActivity
 * starts for result is rebuilt as a RootActivity. Once the pass image has a drawable, the test
 * checks the wallet destination and a single flight tab labelled with the origin and destination
 * codes, then writes a screenshot through save.
 */
package com.solvilio.views.checkin;

import static com.solvilio.PluginChannels.args;
import static com.solvilio.PluginChannels.await;
import static com.solvilio.PluginChannels.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import com.solvilio.MainActivity;
import com.solvilio.R;
import com.solvilio.persistence.rdb.AppDatabaseProviderKt;
import com.solvilio.persistence.rdb.BoardingPassInfo;
import com.solvilio.views.RootActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.joda.time.DateTime;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Flutter's navToBoardingPass opens the wallet, which shows the passes stored for the PNR. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardingPassWalletFragmentTest {
    @Test public void navToBoardingPassShowsTheStoredPassesOfThePnr() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The engine is looked up only after MainActivity has been set up, and it is taken from
        // the cache under this key.
        FlutterEngine engine = FlutterEngineCache.getInstance().get("solvilioFlutterEngine");
        // Dart knows the trip
        engine.getDartExecutor().setDartMethodCallHandler("com.solvilio/trips", (c, result) -> result.success(true));
        // a pass stored as the check-in screen stores it: its image in the wallet folder, its row in Room
        Context app = RuntimeEnvironment.getApplication();
        // A solid-colour bitmap is enough, because the test checks only that the wallet shows a
        // drawable, not its pixels.
        Bitmap image = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.rgb(11, 111, 184));
        // The same file name is passed to BoardingPassInfo below, which is how the row points at
        // this image.
        try (OutputStream out = new FileOutputStream(new File(app.getDir("dbp_wallet", 0), "bp1.png"))) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Room rejects database work on the main thread, so the insert runs on its own thread, and
        // join waits for the row before the navigation call.
        Thread writer = new Thread(() -> AppDatabaseProviderKt.getAppDatabase(app).getBoardingPassInfoDao().insert(new BoardingPassInfo(
            "ABC123", "1.1", "YYC", "YVR", "WS", "101", "bp1.png", "image", "k1", "2026-12-20T08:00:00", new DateTime(1000L))));
        writer.start();
        writer.join();

        // The PNR matches the row stored above, which the wallet is expected to list.
        call(engine, "com.solvilio/navigation", "navToBoardingPass", args("pnr", "ABC123", "flightNumber", "101"));
        // Robolectric records the started activity instead of launching it, so the test builds
        // RootActivity by hand from the same intent.
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        RootActivity root = Robolectric.buildActivity(RootActivity.class, started).setup().get();
        // The wait requires the view to exist and its image to be set, because the pass is loaded
        // after the screen appears.
        await(() -> root.findViewById(R.id.passImage) != null && ((ImageView) root.findViewById(R.id.passImage)).getDrawable() != null);

        assertEquals(R.id.boardingPassWalletFragment, root.navController.getCurrentDestination().getId());
        assertNotNull(((ImageView) root.findViewById(R.id.passImage)).getDrawable());
        assertEquals(1, ((com.google.android.material.tabs.TabLayout) root.findViewById(R.id.flightTabs)).getTabCount());
        // The tab label joins the stored origin and destination codes with a spaced dash.
        assertEquals("YYC - YVR", ((com.google.android.material.tabs.TabLayout) root.findViewById(R.id.flightTabs)).getTabAt(0).getText().toString());
        save(root, "BoardingPassWallet");
    }

    /**
     * Draws the whole decor view into a bitmap of the same size and writes it as a PNG under
     * target/screens, creating the folder when needed and overwriting any file with the same name.
     * A window that has not been laid out has zero width, and createBitmap then throws.
     */
    static void save(RootActivity activity, String name) throws Exception {
        View window = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
