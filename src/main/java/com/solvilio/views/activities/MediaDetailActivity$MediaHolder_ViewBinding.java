/*
 * Binds one episode row's child views to a MediaDetailActivity.MediaHolder. The constructor finds
 * each required view in the row by id, casts it to the expected type and stores it in the holder's
 * field. It then wires the watch button so that a click calls the holder's watch method, which
 * plays that row's episode.
 */
package com.solvilio.views.activities;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvilio.R;
import com.solvilio.views.VideoProgressView;

public class MediaDetailActivity$MediaHolder_ViewBinding implements Unbinder {
    @UiThread
    public MediaDetailActivity$MediaHolder_ViewBinding(MediaDetailActivity.MediaHolder mediaHolder, View view) {
        mediaHolder.titleTextView = Utils.findRequiredViewAsType(view, R.id.media_title_textview, "field 'titleTextView'", TextView.class);
        mediaHolder.descriptionTextView = Utils.findRequiredViewAsType(view, R.id.media_description_textview, "field 'descriptionTextView'", TextView.class);
        mediaHolder.durationTextView = Utils.findRequiredViewAsType(view, R.id.media_runtime_textview, "field 'durationTextView'", TextView.class);
        mediaHolder.synopsisImageView = Utils.findRequiredViewAsType(view, R.id.synopsis_imageview, "field 'synopsisImageView'", ImageView.class);
        mediaHolder.videoProgressView = Utils.findRequiredViewAsType(view, R.id.video_progress, "field 'videoProgressView'", VideoProgressView.class);
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on the next
        // main-thread pass, so a quick double tap triggers watch only once.
        Utils.findRequiredView(view, R.id.watch_button, "method 'watch'").setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                mediaHolder.watch();
            }
        });
    }

    @Override
    public void unbind() {
    }
}
