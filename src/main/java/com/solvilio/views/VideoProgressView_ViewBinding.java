package com.solvilio.views;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.solvilio.R;

import d.a.b;

public class VideoProgressView_ViewBinding implements Unbinder {
    @UiThread
    public VideoProgressView_ViewBinding(VideoProgressView videoProgressView, View view) {
        // ButterKnife.bind in VideoProgressView passes that view as both target and root, so each
        // id must be present under it. Each quoted name matches a field.
        videoProgressView.elapsedTimeTextView = b.c(view, R.id.elapsed_textview, "field 'elapsedTimeTextView'", TextView.class);
        videoProgressView.timeRemainingTextView = b.c(view, R.id.time_remaining_textview, "field 'timeRemainingTextView'", TextView.class);
        videoProgressView.timePlayedProgressBar = b.c(view, R.id.video_progress_bar, "field 'timePlayedProgressBar'", ProgressBar.class);
    }
}
