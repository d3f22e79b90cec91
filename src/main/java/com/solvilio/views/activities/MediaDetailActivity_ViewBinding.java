package com.solvilio.views.activities;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.solvilio.R;
import com.solvilio.views.VideoProgressView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * Binds MediaDetailActivity's views onto its fields. The parent binding runs first, so its fields
 * are set before these are.
 */
public class MediaDetailActivity_ViewBinding extends MediaPlayerActivity_ViewBinding {
  @UiThread
  public MediaDetailActivity_ViewBinding(MediaDetailActivity target, View source) {
    super(target, source);

    // Each description string names the field in the error reported when the view is missing or of
    // another type.
    target.mainLayout = Utils.findRequiredViewAsType(source, R.id.main_content, "field 'mainLayout'", CoordinatorLayout.class);
    target.appbar = Utils.findRequiredViewAsType(source, R.id.appbar, "field 'appbar'", AppBarLayout.class);
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.nested_scrollview, "field 'nestedScrollView'", NestedScrollView.class);
    target.titleTextView = Utils.findRequiredViewAsType(source, R.id.media_title_textview, "field 'titleTextView'", TextView.class);
    target.yearTextView = Utils.findRequiredViewAsType(source, R.id.media_year_textview, "field 'yearTextView'", TextView.class);
    target.ratingTextView = Utils.findRequiredViewAsType(source, R.id.media_rating_textview, "field 'ratingTextView'", TextView.class);
    target.ccTextView = Utils.findRequiredViewAsType(source, R.id.media_cc_textview, "field 'ccTextView'", TextView.class);
    target.durationTextView = Utils.findRequiredViewAsType(source, R.id.media_runtime_textview, "field 'durationTextView'", TextView.class);
    target.soundtrackLanguagesTextView = Utils.findRequiredViewAsType(source, R.id.media_soundtrack_languages, "field 'soundtrackLanguagesTextView'", TextView.class);
    target.subtitleLanguagesTextView = Utils.findRequiredViewAsType(source, R.id.media_subtitle_languages, "field 'subtitleLanguagesTextView'", TextView.class);
    target.genreTextView = Utils.findRequiredViewAsType(source, R.id.media_genre_textview, "field 'genreTextView'", TextView.class);
    target.videoProgressView = Utils.findRequiredViewAsType(source, R.id.video_progress, "field 'videoProgressView'", VideoProgressView.class);
    target.toolbarBackgroundImageView = Utils.findRequiredViewAsType(source, R.id.toolbar_background_imageview, "field 'toolbarBackgroundImageView'", ImageView.class);
    target.descriptionTextView = Utils.findRequiredViewAsType(source, R.id.media_description_textview, "field 'descriptionTextView'", TextView.class);
    target.castTextView = Utils.findRequiredViewAsType(source, R.id.media_cast_textview, "field 'castTextView'", TextView.class);
    target.directorsTextView = Utils.findRequiredViewAsType(source, R.id.media_directors_textview, "field 'directorsTextView'", TextView.class);
    // Bound as a plain View because the field needs no specific widget type.
    target.progressBarLayout = Utils.findRequiredView(source, R.id.progress_layout, "field 'progressBarLayout'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
    // Looked up once as a raw View so the same instance gets both the typed field and the click
    // listener. That is why the description names the field and the method.
    View view = Utils.findRequiredView(source, R.id.watch_button, "field 'watchButton' and method 'watch'");
    target.watchButton = Utils.castView(view, R.id.watch_button, "field 'watchButton'", ImageButton.class);
    // The debouncing listener collapses rapid repeated taps, so watch() is not started twice by a
    // double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.watch();
      }
    });
    target.episodesTextView = Utils.findRequiredViewAsType(source, R.id.episodes_textview, "field 'episodesTextView'", TextView.class);
    target.episodesRecyclerView = Utils.findRequiredViewAsType(source, R.id.child_media_recyclerview, "field 'episodesRecyclerView'", RecyclerView.class);
  }
}
