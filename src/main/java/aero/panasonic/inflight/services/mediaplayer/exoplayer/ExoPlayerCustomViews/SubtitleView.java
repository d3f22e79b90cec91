package aero.panasonic.inflight.services.mediaplayer.exoplayer.ExoPlayerCustomViews;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import androidx.media3.common.text.Cue;

import java.util.List;

/**
 * Shows the current subtitle cues of ExoPlayerView's player, as white text at the bottom.
 */
public final class SubtitleView extends TextView {
    public SubtitleView(Context context) {
        super(context);
        setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    }

    /** The platform's default caption look: white on a translucent black band. */
    public void setUserDefaultStyle() {
        setTextColor(Color.WHITE);
        setShadowLayer(2f, 1f, 1f, Color.BLACK);
    }

    public void setUserDefaultTextSize() {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }

    public void onCues(List<Cue> cues) {
        StringBuilder text = new StringBuilder();
        if (cues != null) {
            for (Cue cue : cues) {
                if (cue.text != null) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    text.append(cue.text);
                }
            }
        }
        setText(text);
    }
}
