/*
 * Shows playback position as an elapsed time, a remaining time and a progress bar. It inflates its
 * own layout into itself and binds the three child views through ButterKnife. Each constructor
 * inflates before binding, so the fields are set once construction returns, and callers then feed
 * positions through updateProgress.
 */
package com.solvilio.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.ButterKnife;

import com.solvilio.R;

import core.app.format.TimeFormatter;

public class VideoProgressView extends ConstraintLayout {
    // Bound by VideoProgressView_ViewBinding in onFinishInflate
    public TextView elapsedTimeTextView;

    public TextView timeRemainingTextView;

    public ProgressBar timePlayedProgressBar;

    public VideoProgressView(Context context) {
        super(context);
        inflateLayout(context);
    }

    public VideoProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public VideoProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    /**
     * Attaches the layout's children directly to this view and only then binds, because the ids
     * can be found only after inflation.
     */
    public final void inflateLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_video_progress, this, true);
        ButterKnife.bind(this, this);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Source and target are both this view, so the ids resolve among the children that
        // inflateLayout added.
        ButterKnife.bind(this, this);
    }

    /**
     * Example: 30000 ms of 120000 ms formats the elapsed text from 30000 and the remaining text
     * from 90000, then sets progress to 25, since the int cast truncates 25.0.
     */
    public void updateProgress(long elapsedTimeMillis, long totalTrackTimeMillis) {
        elapsedTimeTextView.setText(TimeFormatter.format(elapsedTimeMillis));
        timeRemainingTextView.setText(TimeFormatter.format(totalTrackTimeMillis - elapsedTimeMillis));
        double percentPlayed = (double) elapsedTimeMillis / (double) totalTrackTimeMillis * 100;
        timePlayedProgressBar.setProgress((int) percentPlayed);
        postInvalidate();
    }
}
