/*
 * Checks that the volume SeekBar in MediaControlsView is scaled to the music stream's maximum, and
 * that moving it writes the progress to AudioManager's STREAM_MUSIC volume.
 */
package aero.panasonic.inflight.services.mediaplayer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.os.Looper;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MediaControlsViewTest {

    /** Moving the controls' volume bar sets the device's music volume. */
    @Test
    public void volumeBarSetsTheDeviceVolume() {
        Application app = RuntimeEnvironment.getApplication();
        // The view is built over a player opened through PlayerHost, so the AOD service is bound
        // first.
        PlayerHost.bindAodService(app);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MediaControlsView view = new MediaControlsView(activity, PlayerHost.open(activity, "controls"));
        activity.setContentView(view);
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // The volume bar is found by position as the sixth child of the controls layout;
        // reordering that layout breaks this lookup.
        SeekBar volumeBar = (SeekBar) ((android.view.ViewGroup) MediaControlsView.getControlsLayout(view)).getChildAt(5);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), volumeBar.getMax());

        // Progress 3 is expected back as stream volume 3, so one bar step equals one volume step.
        volumeBar.setProgress(3);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }
}
