package aero.panasonic.inflight.services.mediaplayer;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * A media controls skin view of an older skin generation, bound to one MediaPlayerV1. Its
 * listeners and tasks lie in the tree as separate files (SoundtrackListener, ...) and reach it
 * through the static accessors below; this holds the ones that the built listeners use.
 */
class MediaControlsView extends FrameLayout {
    private static final String TAG = "MediaControlsView";
    private MediaPlayerV1 player;

    MediaControlsView(Context context, MediaPlayerV1 player) {
        super(context);
        this.player = player;
    }

    static String getLogTag() {
        return TAG;
    }

    static MediaPlayerV1 getPlayer(MediaControlsView view) {
        return view.player;
    }
}
