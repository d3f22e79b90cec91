package com.solvilio.inflight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.PlayerHost;
import android.app.Activity;
import android.content.Intent;
import com.solvilio.PluginChannels;
import com.solvilio.PluginChannels.Reply;
import io.flutter.embedding.engine.FlutterEngine;
import java.util.HashMap;
import java.util.Map;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * "playMovie" on the channel "com.solvilio/inflight" opens the player screen, which plays the item
 * through MediaPlayerV1 with the app's skin; Dart is answered when the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    private FlutterEngine engine;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(InflightService.class, "instance", null);
        engine = PluginChannels.engine();
        if (!engine.getPlugins().has(InflightPlugin.class)) {
            engine.getPlugins().add(new InflightPlugin());
        }
    }

    @After
    public void tearDown() {
        engine.destroy();
    }

    @Test
    public void playMovieOpensThePlayerWithItsSkinAndAnswersWhenItCloses() throws Exception {
        PlayerHost.bindAodService(RuntimeEnvironment.getApplication());
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        engine.attachToActivity(host);
        Map<String, Object> args = new HashMap<>();
        args.put("mediaUri", "/movies/1");
        args.put("categoryId", "movies");
        Reply reply = new Reply();
        engine.getDartExecutor().invokeFromDart("com.solvilio/inflight", "playMovie", args, reply);

        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PlayerActivity> screen = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        PlayerActivity player = screen.get();
        // PA is read from the system events service, which the check starts; it is unknown (the event
        // server's host is hidden data), which counts as clear to play
        PlayerHost.await(() -> PlayerHost.control(player.getWindow().getDecorView(), "Scrub Bar") != null);
        assertNotNull(InflightService.getInstance().getSystemV1());
        MediaPlayerV1 mediaPlayer = player.mediaPlayer;
        assertNotNull(mediaPlayer);
        assertNotNull(PlayerHost.control(player.getWindow().getDecorView(), "Enter FullScreen"));
        assertEquals("NORMAL", mediaPlayer.getDisplayState());
        assertFalse("answered only when the player closes", reply.done);
        // playback that ends with no pause before it (the noisy receiver never registered) leaves the screen up
        new PlayerActivityCallback(player, 1).invoke(new Intent()
            .putExtra(aero.panasonic.inflight.services.InFlightIntentExtras.EVENT_NAME.getKeyName(), "PLAY_END"));

        screen.pause().stop().destroy();
        engine.onActivityResult(1, Activity.RESULT_OK, null);
        assertTrue(reply.done);
        assertNull(reply.value);
    }
}
