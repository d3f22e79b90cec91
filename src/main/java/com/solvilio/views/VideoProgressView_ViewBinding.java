/*
 * Fills the three VideoProgressView fields by looking up their ids under the root view that
 * ButterKnife.bind passes in. A required lookup throws when an id is missing or names a view of
 * another type, so the layout must keep these ids and types.
 */
package com.solvilio.views;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.solvilio.R;

import butterknife.internal.Utils;

public class VideoProgressView_ViewBinding implements Unbinder {
    @UiThread
    public VideoProgressView_ViewBinding(VideoProgressView videoProgressView, View view) {
        videoProgressView.elapsedTimeTextView = Utils.findRequiredViewAsType(view, R.id.elapsed_textview, "field 'elapsedTimeTextView'", TextView.class);
        videoProgressView.timeRemainingTextView = Utils.findRequiredViewAsType(view, R.id.time_remaining_textview, "field 'timeRemainingTextView'", TextView.class);
        videoProgressView.timePlayedProgressBar = Utils.findRequiredViewAsType(view, R.id.video_progress_bar, "field 'timePlayedProgressBar'", ProgressBar.class);
    }

    @Override
    public void unbind() {
    }
}
