/*
 * Shows the detail screen for one in-flight video item and starts its playback. On resume, the
 * item comes from a sticky navigation event and is fetched through InflightService. populateViews
 * then fills the header, the language lists and the progress bar, and for video aggregates it
 * shows an episode list fetched by a second request. Watch taps from the header or from an episode
 * row go through a PA status check before startPlayback loads a one-item playlist, resuming from a
 * stored bookmark when more than 30 seconds remain. The bookmark map is shared by the header, the
 * rows and the player callbacks: onCreate reads it from a JSON cache file and prunes entries older
 * than six months, and it is rewritten on each non-advertisement progress report.
 */
package com.solvilio.views.activities;

import aero.panasonic.inflight.services.common.v2.Soundtrack;
import aero.panasonic.inflight.services.common.v2.Subtitle;
import aero.panasonic.inflight.services.media.MediaItemBase;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerType;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1CustomAttrib;
import aero.panasonic.inflight.services.mediaplayer.MediaPlayerV1Events;
import aero.panasonic.inflight.services.metadata.v2.MediaItem;
import aero.panasonic.inflight.services.systemevents.SystemV1;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.solvilio.Keep;
import app.core.analytics.AnalyticsTracker;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.data.json.Json;
import com.solvilio.data.network.Network;
import app.common.ui.messages.ErrorDialogs;
import app.core.util.Logger;
import app.core.util.TextFormatter;
import core.common.base.utils.AppUtils;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.solvilio.R;
import com.solvilio.analytics.AnalyticsSite;
import com.solvilio.inflight.InflightService;
import com.solvilio.event.NavigateToMediaDetailEvent;
import com.solvilio.model.ife.Bookmark;
import com.solvilio.model.ife.BookmarkKey;
import com.solvilio.views.VideoProgressView;
import com.solvilio.views.models.MediaItemSummary;


import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import app.core.platform.AssetReader;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.commons.lang3.StringUtils;

import org.joda.time.DateTime;
import org.joda.time.Months;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

public class MediaDetailActivity extends MediaPlayerActivity
{
    /**
     * Name of the file under the app cache directory that holds the JSON bookmark map;
     * saveBookmarks and onCreate both build the same path from it.
     */
    private static final String bookmarksFileName = "VideoBookmarks.json";
    /**
     * Shared Gson built from the app's base instance. Complex map key serialization lets
     * BookmarkKey objects be written as real keys instead of their toString, and the registered
     * serializer handles the player bookmark carried inside each Bookmark.
     */
    public static Gson gson = Json.getGson().newBuilder()
            .setLenient()
            .enableComplexMapKeySerialization()
            .registerTypeAdapter(MediaPlayerV1.Bookmark.class, new com.solvilio.inflight.Json.BookmarkSerializer())
            .create();
    /**
     * Full generic type of the bookmark map; fromJson needs it because type erasure means a raw
     * class cannot describe HashMap<BookmarkKey, Bookmark>.
     */
    public static Type bookmarksType = new TypeToken<HashMap<BookmarkKey, Bookmark>>(){}.getType();

    @BindView(R.id.mediadetail_main_layout) public CoordinatorLayout mainLayout;
    @BindView(R.id.appBar) public AppBarLayout appbar;
    @BindView(R.id.media_title_textview) public TextView titleTextView;
    @BindView(R.id.media_description_textview) public TextView descriptionTextView;
    @BindView(R.id.episode_list_textview) public TextView episodesTextView;
    @BindView(R.id.media_runtime_textview) public TextView durationTextView;
    @BindView(R.id.media_rating_textview) public TextView ratingTextView;
    @BindView(R.id.media_soundtracks_textview) public TextView soundtrackLanguagesTextView;
    @BindView(R.id.media_subtitles_textview) public TextView subtitleLanguagesTextView;
    @BindView(R.id.media_cc_textview) public TextView ccTextView;
    @BindView(R.id.media_year_textview) public TextView yearTextView;
    @BindView(R.id.media_cast_textview) public TextView castTextView;
    @BindView(R.id.media_director_textview) public TextView directorsTextView;
    @BindView(R.id.media_genre_textview) public TextView genreTextView;
    @BindView(R.id.media_detail_nested_scrollview) public NestedScrollView nestedScrollView;
    @BindView(R.id.episode_recyclerview) public RecyclerView episodesRecyclerView;
    @BindView(R.id.toolbar_background_imageview) public ImageView toolbarBackgroundImageView;
    @BindView(R.id.watch_button) public ImageButton watchButton;
    @BindView(R.id.video_progress) public VideoProgressView videoProgressView;
    @BindView(R.id.progress_background) public View progressBarLayout;
    @BindView(R.id.progress_bar) public ProgressBar progressBar;

    /**
     * Item currently shown. It stays null until loadMediaItem's fetch succeeds, and onResume
     * relies on that null to decide whether to start the fetch.
     */
    public MediaItem mediaItem;
    /**
     * Media URI of an episode to scroll to once the episode list arrives. It is set only when the
     * screen was opened for a tvepisode, in which case the parent series is what gets loaded.
     */
    public String targetMediaUri;

    /**
     * Picasso target for the toolbar background. Only landscape bitmaps (wider than tall) replace
     * the image, so a portrait image leaves the current background unchanged.
     */
    public class ToolbarImageTarget implements Target {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                toolbarBackgroundImageView.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            // Failures are reported by exception class name and logged, and the toolbar image
            // stays as it was.
            InflightService.getInstance().reportError(e.getClass().getSimpleName());
            Logger.instance.error("acmeair.Ife", "Error loading image: ", e);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) { }
    }

    /**
     * Picasso target for one episode row's synopsis image, remembering which row view and which
     * media URI the load was started for.
     */
    public class SynopsisImageTarget implements Target {
        public ImageView imageView;
        public String mediaUri;

        public SynopsisImageTarget(ImageView imageView, String mediaUri) {
            this.imageView = imageView;
            this.mediaUri = mediaUri;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            if (bitmap.getWidth() > bitmap.getHeight()) {
                // RecyclerView reuses row views, so by the time a load finishes the view may be
                // bound to another episode. The tag set in onBindViewHolder must still match this
                // target's URI before the bitmap is applied.
                if (imageView != null && mediaUri.equals(imageView.getTag())) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }

        @Override
        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
            InflightService.getInstance().reportError(e.getClass().getSimpleName());
            Logger.instance.error("acmeair.Ife", "Error loading image: ", e);
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) { }
    }

    /**
     * View holder for one episode row. ButterKnife fills the annotated views from the row layout,
     * and onBindViewHolder sets mediaItem and imageTarget each time the row is bound.
     */
    public class MediaHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.media_title_textview) public TextView titleTextView;
        @BindView(R.id.media_description_textview) public TextView descriptionTextView;
        @BindView(R.id.media_runtime_textview) public TextView durationTextView;
        @BindView(R.id.synopsis_imageview) public ImageView synopsisImageView;
        @BindView(R.id.video_progress) public VideoProgressView videoProgressView;

        public MediaItem mediaItem;
        /**
         * Kept on the holder so the target stays strongly reachable while Picasso loads, since
         * Picasso holds targets only weakly.
         */
        public SynopsisImageTarget imageTarget;

        public MediaHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.watch_button)
        void watch() {
            // Plays the episode bound to this row, not the screen's main item, through the same PA
            // check used by the header button.
            playMedia(MediaDetailActivity.this, mediaItem);
        }
    }

    /**
     * Both toolbar targets draw into the same background view, so whichever landscape image,
     * poster or synopsis, finishes last is the one shown. Separate fields keep each target
     * referenced while its load runs.
     */
    public ToolbarImageTarget posterTarget = new ToolbarImageTarget();
    public ToolbarImageTarget synopsisTarget = new ToolbarImageTarget();

    /**
     * Episodes of the current aggregate, replaced wholesale by the fetch in populateViews; the
     * episode adapter reads its count and rows directly from this field.
     */
    public List<MediaItem> episodes = new ArrayList<>();
    /**
     * Holds every pending RxJava subscription of this screen so that onPause can cancel them
     * together.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * One summary per playlist entry, indexed the same way as the player's current item index in
     * onPlaybackProgress; startPlayback rebuilds it.
     */
    @Keep
    public ArrayList<MediaItemSummary> summaries = new ArrayList<>();

    /**
     * Bookmarks keyed per media item. They are loaded in onCreate, updated on playback progress,
     * and read both to draw progress bars and to decide whether to resume.
     */
    @Keep
    public HashMap<BookmarkKey, Bookmark> bookmarks = new HashMap<>();

    @Override
    @NonNull
    public MediaPlayerType getPlayerType() {
        return MediaPlayerType.VOD;
    }

    @Override
    public void cancelFullScreenIfActive() {
        // Also fades out the loading overlay that startPlayback showed.
        super.cancelFullScreenIfActive();
        hideProgress();
    }

    @Override
    public void pausePlayback() {
        super.pausePlayback();
        // Redraws the header and the episode rows so their progress bars show the bookmark just
        // saved during playback.
        populateViews();
        episodesRecyclerView.getAdapter().notifyDataSetChanged();
        hideProgress();
    }

    @Override
    public void showProgress() {
        // The overlay is made visible before the fade-in so the alpha animation runs on a shown
        // view.
        progressBarLayout.setVisibility(VISIBLE);
        progressBarLayout.animate().alpha(1).setDuration(300);
    }

    @Override
    public void hideProgress() {
        // Fades the overlay from full to zero opacity over 325 ms and only then sets it GONE, at
        // which point it stops catching touches.
        AlphaAnimation anim = new AlphaAnimation(1, 0);
        anim.setDuration(325);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) { }

            @Override
            public void onAnimationEnd(Animation animation) {
                progressBarLayout.setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) { }
        });
        progressBarLayout.startAnimation(anim);
    }

    /**
     * Drops bookmarks created more than six whole months ago, and rewrites the file only when at
     * least one bookmark was removed.
     */
    public final void removeExpiredBookmarks() {
        // Keys are gathered first and removed after the loop, because removing from the HashMap
        // while iterating its key set would throw ConcurrentModificationException.
        ArrayList<BookmarkKey> expiredKeys = new ArrayList<>();
        DateTime now = DateTime.now();
        for (BookmarkKey key : bookmarks.keySet()) {
            Bookmark bookmark = bookmarks.get(key);
            // monthsBetween counts whole months. A bookmark created 6 months and 20 days ago gives
            // 6, which is not greater than SIX, so it is kept; one created 7 months ago gives 7
            // and is removed.
            Months createdDateToNow = Months.monthsBetween(bookmark.getCreated(), now);
            if (createdDateToNow.isGreaterThan(Months.SIX)) {
                expiredKeys.add(key);
            }
        }
        if (!expiredKeys.isEmpty()) {
            for (BookmarkKey key : expiredKeys) {
                bookmarks.remove(key);
            }
            saveBookmarks();
        }
    }

    /**
     * Fills the header from mediaItem, which must be non-null. Each optional field is hidden when
     * it has no value; the bookmark progress, the episode list and the images follow.
     */
    public final void populateViews() {
        // The button starts GONE from onCreate and appears only once an item has been loaded.
        watchButton.setVisibility(VISIBLE);

        if (StringUtils.isNotEmpty(mediaItem.getTitle())) {
            Spannable spannable = TextFormatter.formatTitle(mediaItem.getTitle());
            titleTextView.setText(spannable);
            titleTextView.setVisibility(VISIBLE);
        } else {
            titleTextView.setVisibility(GONE);
        }

        // The year is an object that may be null, so it is checked before toString is called.
        if (mediaItem.getYear() != null) {
            AppUtils.setTextOrHide(mediaItem.getYear().toString(), yearTextView, GONE);
        }
        else {
            yearTextView.setVisibility(GONE);
        }

        AppUtils.setTextOrHide(mediaItem.getRatingDescription(), ratingTextView, GONE);
        // The CC badge depends only on whether any subtitle track exists, even one whose language
        // name is missing below.
        ccTextView.setVisibility(mediaItem.getSubtitles().size() > 0 ? VISIBLE : GONE);

        // set duration, directors, cast, synopsis
        AppUtils.setTextOrHide(TextFormatter.formatDuration(mediaItem.getDuration()), durationTextView, GONE);

        List<String> soundtrackLanguages = new ArrayList<>();
        // Three-letter ISO language code of the device locale, matching the keys of each track's
        // language-name map alongside the eng fallback.
        String iso3 = Locale.getDefault().getISO3Language();
        for (Soundtrack soundtrack : mediaItem.getSoundtracks()) {
            String description = soundtrack.getLanguageName().get(iso3);
            if (StringUtils.isEmpty(description)) {
                // Falls back to the English name, and a track with neither name is left out. For
                // example, with a French device, tracks {fra: Français}, {eng: English} and {}
                // give "Français, English".
                description = soundtrack.getLanguageName().get("eng");
            }
            if (StringUtils.isNotEmpty(description)) {
                soundtrackLanguages.add(description);
            }
        }
        // An empty list joins to an empty string, which hides the row.
        String languages = StringUtils.join(soundtrackLanguages, ", ");
        if (StringUtils.isNotEmpty(languages)) {
            soundtrackLanguagesTextView.setVisibility(VISIBLE);
            soundtrackLanguagesTextView.setText(Html.fromHtml(getString(R.string.ife_soundtracks, languages)));
        } else {
            soundtrackLanguagesTextView.setVisibility(GONE);
        }

        List<String> subtitleLanguages = new ArrayList<>();
        iso3 = Locale.getDefault().getISO3Language();
        for (Subtitle subtitle : mediaItem.getSubtitles()) {
            String description = subtitle.getLanguageName().get(iso3);
            if (StringUtils.isEmpty(description)) {
                description = subtitle.getLanguageName().get("eng");
            }
            if (StringUtils.isNotEmpty(description)) {
                subtitleLanguages.add(description);
            }
        }
        String subtitles = StringUtils.join(subtitleLanguages, ", ");
        if (StringUtils.isNotEmpty(subtitles)) {
            subtitleLanguagesTextView.setVisibility(VISIBLE);
            subtitleLanguagesTextView.setText(Html.fromHtml(getString(R.string.ife_subtitles, subtitles)));
        } else {
            subtitleLanguagesTextView.setVisibility(GONE);
        }

        AppUtils.setTextOrHide(mediaItem.getDescription(), descriptionTextView, GONE);

        // Cast, director and genre each wrap their value in a labelled string resource and hide
        // their view when the value is empty.
        String cast = mediaItem.getCast();
        if (StringUtils.isNotEmpty(cast)) {
            castTextView.setText(Html.fromHtml(getString(R.string.ife_stars, cast)));
        }
        else {
            castTextView.setVisibility(GONE);
        }

        String director = mediaItem.getDirector();
        if (StringUtils.isNotEmpty(director)) {
            directorsTextView.setText(Html.fromHtml(getString(R.string.ife_director, director)));
        }
        else {
            directorsTextView.setVisibility(GONE);
        }

        String genre = mediaItem.getGenre();
        if (StringUtils.isNotEmpty(genre)) {
            genreTextView.setText(Html.fromHtml(getString(R.string.ife_genre, genre)));
        }
        else {
            genreTextView.setVisibility(GONE);
        }

        // Bookmarks
        BookmarkKey bookmarkKey = new BookmarkKey(mediaItem);
        // The BookmarkKey built from this item must equal the one stored during playback for the
        // progress bar to show, since HashMap lookup uses BookmarkKey's equals and hashCode.
        if (bookmarks.containsKey(bookmarkKey)) {
            videoProgressView.setVisibility(VISIBLE);
            Bookmark bookmark = bookmarks.get(bookmarkKey);
            videoProgressView.updateProgress(bookmark.getElapsedSeconds(), bookmark.getTotalSeconds());
        } else {
            videoProgressView.setVisibility(GONE);
        }

        // Only items with media type videoAggregate (compared ignoring case) have an episode list;
        // anything else hides the section.
        if (isVideoAggregate(mediaItem)) {
            // Episodes are fetched only while the list is empty, so later calls, such as from
            // pausePlayback, just refresh the rows instead of refetching.
            if (episodes.size() == 0) {
                episodesTextView.setVisibility(VISIBLE);
                episodesRecyclerView.setVisibility(VISIBLE);

                // The fetch runs on the io scheduler and delivers on the main thread so the
                // callbacks may touch views; it is added to disposables so onPause can cancel it.
                disposables.add(InflightService.getInstance().fetchEpisodes(mediaItem)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<List<MediaItem>>() {
                            @Override
                            public void accept(List<MediaItem> fetchedItems) {
                                // An aggregate with no episodes hides the section that was made
                                // visible before the fetch.
                                if (fetchedItems.size() == 0) {
                                    episodesTextView.setVisibility(GONE);
                                    episodesRecyclerView.setVisibility(GONE);
                                } else {
                                    episodes = fetchedItems;
                                    episodesRecyclerView.getAdapter().notifyDataSetChanged();

                                    // When the screen was opened from an episode, finds its row;
                                    // for example, a target at index 3 posts scrollToEpisode(3).
                                    if (targetMediaUri != null) {
                                        for (int row = 0; row < episodes.size(); row++) {
                                            if (episodes.get(row).getMediaUri().equals(targetMediaUri)) {
                                                final int scrollToRow = row;
                                                // Posted so the scroll runs after the adapter change
                                                // has been laid out and the row views exist.
                                                episodesRecyclerView.post(() -> scrollToEpisode(scrollToRow));
                                                break;
                                            }
                                        }
                                    }
                                }
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                InflightService.getInstance().reportError(throwable.getClass().getSimpleName());
                                Logger.instance.error("acmeair.Ife", "Failed to fetch episodes", throwable);

                                episodesTextView.setVisibility(GONE);
                                episodesRecyclerView.setVisibility(GONE);
                            }
                        }));
            } else {
                // Refreshes the rows so their progress bars reflect the latest bookmarks.
                episodesRecyclerView.getAdapter().notifyDataSetChanged();
            }
        } else {
            episodesTextView.setVisibility(GONE);
            episodesRecyclerView.setVisibility(GONE);
        }

        // load images
        if (mediaItem.getPosterImages().size() > 0) {
            // Only the first poster image and the first synopsis image are used, and both go to
            // toolbar background targets.
            String url = mediaItem.getPosterImages().get(0).getUrl();
            Picasso.get().load(url).into(posterTarget);
        }
        if (mediaItem.getSynopsisImages().size() > 0) {
            String url = mediaItem.getSynopsisImages().get(0).getUrl();
            Picasso.get().load(url).into(synopsisTarget);
        }
    }

    /**
     * Writes the whole bookmark map as JSON to the cache file; FileWriter without append truncates
     * the file first. Write and close errors are reported and logged but not rethrown.
     */
    public final void saveBookmarks() {
        File file = new File(this.getCacheDir(), bookmarksFileName);
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            writer.write(gson.toJson(bookmarks));
        } catch (IOException e) {
            InflightService.getInstance().reportError(e.getClass().getSimpleName());
            Logger.instance.error("acmeair.Ife", "Couldn't write bookmarks", e);
        } finally {
            try {
                if (writer != null) {
                    writer.close();
                }
            } catch (IOException e) {
                InflightService.getInstance().reportError(e.getClass().getSimpleName());
                Logger.instance.error("acmeair.Ife", "Couldn't close the bookmark writer", e);
            }
        }
    }

    /**
     * Static entry point shared by the header button and the episode rows; it delegates to the
     * instance method.
     */
    public static void playMedia(final MediaDetailActivity activity, final MediaItem targetItem) {
        activity.checkPaStatusAndPlay(targetItem);
    }

    /**
     * Asks for the PA status, then on the main thread either shows the PA dialog when it is on, or
     * starts playback when it is off or unknown; any other status does nothing.
     */
    public final void checkPaStatusAndPlay(final MediaItem targetItem) {
        disposables.add(checkPaStatus()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<SystemV1.PaStatus>() {
                    @Override
                    public void accept(SystemV1.PaStatus status) {
                        if (SystemV1.PaStatus.PA_STATUS_ON.equals(status)) {
                            showPaDialog();
                        } else if (SystemV1.PaStatus.PA_STATUS_OFF.equals(status) || SystemV1.PaStatus.PA_STATUS_UNKNOWN.equals(status)) {
                            // Playback failures, like status failures, dismiss the PA dialog and
                            // fade out the loading overlay that startPlayback may have shown.
                            try {
                                startPlayback(MediaDetailActivity.this, targetItem);
                                InflightService.getInstance().setMediaPlayerEvents(MediaPlayerV1Events.PLAY);
                            } catch (Exception ex) {
                                InflightService.getInstance().reportError(ex.getClass().getSimpleName());
                                Logger.instance.error("acmeair.Ife", "Failed to start playing", ex);

                                dismissPaDialog();
                                hideProgress();
                            }
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        InflightService.getInstance().reportError(throwable.getClass().getSimpleName());
                        Logger.instance.error("acmeair.Ife", "Failed to retrieve PA status", throwable);

                        dismissPaDialog();
                        hideProgress();
                    }
                }));
    }

    /**
     * Initialises the player over playerView with the skin asset, builds a one-item playlist and
     * matching summary for targetItem, picks a resume point from its bookmark, records analytics
     * and loads the media. It touches views and is called from a main-thread callback.
     */
    public static void startPlayback(final MediaDetailActivity activity, final MediaItem targetItem)
            throws Exception {
        // keep the current scroll position, we'll restore it after loading the player
        int scrollY = activity.nestedScrollView.getScrollY();

        // Shows the loading overlay; it is faded out again on pause, on cancelling full screen, or
        // on failure.
        activity.showProgress();
        String mediaPlayerSkin = AssetReader.INSTANCE.readAsset("media_player_skin.json");
        // The player area is sized from playerView's measured size. onCreate makes the view
        // INVISIBLE rather than GONE, which still lets it be laid out and measured.
        activity.mediaPlayer.initialize(activity.getPlayerType(), new Rect(0, 0, activity.playerView.getMeasuredWidth(), activity.playerView.getMeasuredHeight()), null, mediaPlayerSkin, activity.playerView);

        // Cleared first so that summary index 0 lines up with playlist index 0 for
        // onPlaybackProgress.
        activity.summaries.clear();
        List<MediaItemBase> items = new ArrayList<>();
        if (activity.isVideoAggregate(targetItem) && activity.episodes != null && !activity.episodes.isEmpty()) {
            activity.summaries.add(new MediaItemSummary(targetItem));
            items.add(new MediaItemBase(targetItem.getMediaUri(), targetItem.getCategoryId()));
        } else {
            activity.summaries.add(new MediaItemSummary(targetItem));
            items.add(new MediaItemBase(targetItem.getMediaUri(), targetItem.getCategoryId()));
        }

        MediaPlayerV1CustomAttrib customAttrib = new MediaPlayerV1CustomAttrib();
        // Playback starts as soon as the media is loaded.
        customAttrib.mAutoPlay = true;

        BookmarkKey bookmarkKey = new BookmarkKey(targetItem);
        // Resume is considered only for a one-item playlist with a stored bookmark for this item.
        // Such a start is tracked as a resume even when the bookmark is then not applied.
        if (items.size() == 1 && activity.bookmarks.containsKey(bookmarkKey)) {
            Bookmark bookmark = activity.bookmarks.get(bookmarkKey);
            if (bookmark != null) {
                // should we resume from the bookmark
                long deltaSeconds = bookmark.getTotalSeconds() - bookmark.getElapsedSeconds();
                // Resumes only if more than 30 seconds remain. Total 3600 with elapsed 3500 leaves
                // 100 and resumes; elapsed 3580 leaves 20, so playback starts from the beginning.
                if (deltaSeconds > 30) {
                    customAttrib.mBookmark = bookmark.getPlayerBookmark();
                }
            }

            activity.trackPlayback(targetItem, true);
        } else {
            activity.trackPlayback(targetItem, false);
        }

        // start the playback
        activity.mediaPlayer.loadMedia(items, customAttrib);

        // jump back to the original scroll position
        activity.nestedScrollView.scrollTo(0, scrollY);
    }

    /**
     * The header watch button plays the screen's main item.
     */
    @OnClick(R.id.watch_button)
    public void watch() {
        playMedia(this, mediaItem);
    }

    /**
     * Sends a screen-load event whose path starts with ifec:movies for content type movie
     * (trimmed, any case) and ifec:tv for anything else, followed by the genre and title with
     * colons removed.
     */
    public final void trackScreenLoad(MediaItem item) {
        if ("movie".equalsIgnoreCase(item.getContentType().trim())) {
            String path = TextFormatter.buildPath("ifec:movies", stripColons(item.getGenre()), stripColons(item.getTitle()));
            AnalyticsTracker.EventTracker.track(AnalyticsSite.SCREENLOAD, path, null);
        } else {
            // tv series
            String path = TextFormatter.buildPath("ifec:tv", stripColons(item.getGenre()), stripColons(item.getTitle()));
            AnalyticsTracker.EventTracker.track(AnalyticsSite.SCREENLOAD, path, null);
        }
    }

    /**
     * Removes every colon and passes null through; for example, "Part: Two" becomes "Part Two".
     * This keeps titles from adding extra segments to the colon-separated analytics paths.
     */
    public final String stripColons(String str) {
        return (str == null) ? null : str.replaceAll(":", "");
    }

    /**
     * Fetches one item off the main thread, tags it with the category it was opened from, stores
     * it as mediaItem, then fills the views and tracks the screen load.
     */
    public final void loadMediaItem(final String mediaUri, final String categoryId) {
        disposables.add(InflightService.getInstance().fetchItem(mediaUri)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Consumer<MediaItem>() {
                            @Override
                            public void accept(MediaItem item) {
                                // The category is set on the fetched item so the playlist entries
                                // built from it in startPlayback carry it.
                                item.setCategoryId(categoryId);
                                mediaItem = item;
                                populateViews();
                                trackScreenLoad(mediaItem);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                InflightService.getInstance().reportError(throwable.getClass().getSimpleName());

                                // On failure, an offline device gets the offline dialog; otherwise
                                // the service is treated as unavailable.
                                if (!Network.UrlValidator.isOnline()) {
                                    ErrorDialogs.showOfflineDialog(MediaDetailActivity.this);
                                    InflightService.getInstance().reportError("offline");
                                } else {
                                    onServiceUnavailable();
                                    ErrorDialogs.showErrorDialog(MediaDetailActivity.this, R.string.service_unavailable, 0);
                                    InflightService.getInstance().reportError("serviceunavailable");
                                }
                            }
                        }));
    }

    /**
     * Restores saved state before super.onCreate, sets the layout, loads bookmarks from the cache
     * file, hides the optional views until an item arrives, and sets up the episode list.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppUtils.restoreState(this, savedInstanceState);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_media_detail);

        // load bookmarks
        File file = new File(this.getCacheDir(), bookmarksFileName);
        // A missing file leaves bookmarks as its empty map.
        if (file.exists()) {
            BufferedReader reader = null;
            try {
                StringBuilder json = new StringBuilder();
                reader = new BufferedReader(new FileReader(file));
                String line;
                // readLine drops line breaks, which JSON does not need between tokens.
                while ((line = reader.readLine()) != null) {
                    json.append(line);
                }
                // Gson returns null for empty input, so this check keeps the empty map instead of
                // setting bookmarks to null.
                HashMap<BookmarkKey, Bookmark> loaded = gson.fromJson(json.toString(), bookmarksType);
                if (loaded != null) {
                    bookmarks = loaded;
                }
                // Pruning runs right after loading. A read or parse failure here is only reported
                // and logged, and the screen carries on.
                removeExpiredBookmarks();
            } catch (Exception e) {
                InflightService.getInstance().reportError(e.getClass().getSimpleName());
                Logger.instance.error("acmeair.Ife", "Couldn't read bookmarks", e);
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException e) {
                    InflightService.getInstance().reportError(e.getClass().getSimpleName());
                    Logger.instance.error("acmeair.Ife", "Couldn't close the bookmark reader", e);
                }
            }
        }

        // Optional sections start hidden; populateViews decides their visibility once the item is
        // known.
        ratingTextView.setVisibility(GONE);
        ccTextView.setVisibility(GONE);
        episodesTextView.setVisibility(GONE);
        episodesRecyclerView.setVisibility(GONE);
        watchButton.setVisibility(GONE);

        // pad the toolbar below the status bar
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)toolbar.getLayoutParams();
        // A top margin equal to the status bar height keeps the toolbar below the status bar.
        lp.setMargins(0, getStatusBarHeight(), 0, 0);
        toolbar.setLayoutParams(lp);

        setToolbarTitle("");

        playerView.setVisibility(INVISIBLE);

        episodesRecyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Nested scrolling is off so the list moves with the outer NestedScrollView instead of
        // scrolling on its own.
        episodesRecyclerView.setNestedScrollingEnabled(false);
        // Inline adapter over the episodes field; rows are MediaHolder views inflated from the
        // child media layout.
        episodesRecyclerView.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            @NonNull
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_child_media, parent, false);
                return new MediaHolder(view);
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
            {
                MediaHolder mediaHolder = (MediaHolder)holder;
                // Reads the outer episodes list by position, so that list must not change without
                // notifyDataSetChanged.
                MediaItem mediaItem = MediaDetailActivity.this.episodes.get(position);
                mediaHolder.mediaItem = mediaItem;

                if (StringUtils.isEmpty(mediaItem.getTitle())) {
                    mediaHolder.titleTextView.setVisibility(GONE);
                } else {
                    Spannable title = TextFormatter.formatTitle(mediaItem.getTitle());
                    mediaHolder.titleTextView.setVisibility(VISIBLE);
                    mediaHolder.titleTextView.setText(title);
                }

                AppUtils.setTextOrHide(mediaItem.getDescription(), mediaHolder.descriptionTextView, GONE);

                AppUtils.setTextOrHide(TextFormatter.formatDuration(mediaItem.getDuration()), mediaHolder.durationTextView, GONE);

                // The tag marks which episode now owns this reused image view; SynopsisImageTarget
                // compares against it before drawing a late bitmap.
                mediaHolder.synopsisImageView.setTag(mediaItem.getMediaUri());
                // A new target on each bind ties each load to the URI it was started for, so a
                // target still loading for an earlier episode fails the tag check.
                mediaHolder.imageTarget = new SynopsisImageTarget(mediaHolder.synopsisImageView, mediaItem.getMediaUri());
                if (mediaItem.getSynopsisImages() != null && mediaItem.getSynopsisImages().size() > 0) {
                    String url = mediaItem.getSynopsisImages().get(0).getUrl();
                    // Images are resized and center-cropped to 280 by 156 pixels, a landscape
                    // shape that passes the target's width-over-height check.
                    Picasso.get().load(url).resize(280, 156).centerCrop().into(mediaHolder.imageTarget);
                }

                // Uses the same progress-bar rule as the header, applied per episode.
                BookmarkKey key = new BookmarkKey(mediaItem);
                if (bookmarks.containsKey(key)) {
                    Bookmark bookmark = bookmarks.get(key);
                    mediaHolder.videoProgressView.setVisibility(VISIBLE);
                    mediaHolder.videoProgressView.updateProgress(bookmark.getElapsedSeconds(), bookmark.getTotalSeconds());
                } else {
                    mediaHolder.videoProgressView.setVisibility(GONE);
                }
            }

            @Override
            public int getItemCount() {
                return MediaDetailActivity.this.episodes.size();
            }
        });
    }

    @Override
    public void onPause() {
        // cancel any pending requests
        disposables.clear();
        // Pending fetches are cancelled before super.onPause. clear disposes them but keeps the
        // container usable, so fetches started on a later resume can still be added.
        super.onPause();
    }

    @Override
    public void onResume() {
        // Loads only when nothing is shown yet, so returning to the screen does not refetch; the
        // sticky event supplies what to show.
        if (mediaItem == null) {
            NavigateToMediaDetailEvent event = EventBusWrapper.getStickyEvent(NavigateToMediaDetailEvent.class);
            if (event != null && event.getMediaItem() != null) {
                MediaItem eventItem = event.getMediaItem();
                // An episode opens its parent series and remembers the episode URI, so the list
                // can scroll to it once fetched.
                if ("tvepisode".equalsIgnoreCase(eventItem.getContentType())) {
                    targetMediaUri = eventItem.getMediaUri();
                    loadMediaItem(event.getMediaItem().getParentMediaUri(), event.getMediaItem().getCategoryId());
                } else {
                    loadMediaItem(event.getMediaItem().getMediaUri(), event.getMediaItem().getCategoryId());
                }
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Pairs with AppUtils.restoreState in onCreate.
        AppUtils.saveState(this, outState);
    }

    /**
     * Called during playback with elapsed and total time. It saves a fresh bookmark for the
     * current playlist item, skipping advertisements and indexes with no matching summary.
     */
    @Override
    public void onPlaybackProgress(long elapsed, long total) {
        super.onPlaybackProgress(elapsed, total);
        int itemIndex = mediaPlayer.playlistGetCurrentItemIndex();
        MediaItemSummary summary = null;
        // Guards against an index that is negative or beyond the summaries list.
        if (itemIndex >= 0 && itemIndex < summaries.size()) {
            summary = summaries.get(itemIndex);
        }
        if (summary != null && !mediaPlayer.isAdvertisement()) {
            MediaPlayerV1.Bookmark bookmark = mediaPlayer.createBookmark();
            Bookmark customBookmark = new Bookmark(elapsed, total, summary, bookmark);
            // put replaces any earlier bookmark for the same key, so each item keeps only its
            // latest position; the file is rewritten on every saved report.
            bookmarks.put(customBookmark.getBookmarkKey(), customBookmark);
            saveBookmarks();
        }
    }

    public final boolean isVideoAggregate(MediaItem mediaItem) {
        return "videoAggregate".equalsIgnoreCase(mediaItem.getMediaType());
    }

    /**
     * Sends play or resume analytics for the item. Movies get only a movie event, while other
     * content first gets a screen-load path and then a tv play or resume event.
     */
    public final void trackPlayback(MediaItem mediaItem, boolean resuming)
    {
        if ("movie".equalsIgnoreCase(mediaItem.getContentType().trim())) {
            if (resuming) {
                AnalyticsTracker.EventTracker.track(AnalyticsSite.IFEC, "entertainment:movies:resume", null);
            } else {
                AnalyticsTracker.EventTracker.track(AnalyticsSite.IFEC, "entertainment:movies:play", null);
            }
        } else {
            // For a tvseries aggregate with loaded episodes, the path uses the first episode's
            // genre, the series title and the first episode's title.
            if ("tvseries".equalsIgnoreCase(mediaItem.getContentType().trim())
                    && isVideoAggregate(mediaItem)
                    && !episodes.isEmpty()) {
                MediaItem firstItem = episodes.get(0);
                if (firstItem != null) {
                    String path = TextFormatter.buildPath("ifec:tv",
                            stripColons(firstItem.getGenre()),
                            stripColons(mediaItem.getTitle()),
                            stripColons(firstItem.getTitle())
                    );
                    AnalyticsTracker.EventTracker.track(AnalyticsSite.SCREENLOAD, path, null);
                }
            } else {
                // Otherwise the collection segment is the loaded screen item's title, or empty
                // when none is loaded. For example, an episode played from its series row gives
                // genre, series title, episode title.
                String collection = (this.mediaItem == null) ? "" : stripColons(this.mediaItem.getTitle());
                String path = TextFormatter.buildPath("ifec:tv",
                        stripColons(mediaItem.getGenre()),
                        collection,
                        stripColons(mediaItem.getTitle())
                );
                AnalyticsTracker.EventTracker.track(AnalyticsSite.SCREENLOAD, path, null);
            }

            if (resuming) {
                AnalyticsTracker.EventTracker.track(AnalyticsSite.IFEC, "entertainment:tv:resume", null);
            } else {
                AnalyticsTracker.EventTracker.track(AnalyticsSite.IFEC, "entertainment:tv:play", null);
            }
        }
    }

    /**
     * Scrolls the outer NestedScrollView so the given episode row is brought up and collapses the
     * app bar. It does nothing unless the activity is at least STARTED, because the call is posted
     * and may run after the screen has gone to the background.
     */
    public void scrollToEpisode(int row)
    {
        Lifecycle.State state = getLifecycle().getCurrentState();
        if (!state.isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }

        // getChildAt indexes the currently attached row views, and getY is the row's top inside
        // the RecyclerView.
        View childView = episodesRecyclerView.getChildAt(row);
        float top = childView.getY();
        Point screen = new Point(0, (int)top);

        // the recycler view is not nestedScrollView's direct child, so we have to manually correct the offset
        int[] recyclerLocation = new int[2];
        int[] scrollLocation = new int[2];
        episodesRecyclerView.getLocationOnScreen(recyclerLocation);
        nestedScrollView.getLocationOnScreen(scrollLocation);
        // Adds the RecyclerView's on-screen offset from the scroll view to the row's top. For
        // example, a recycler at y 900, a scroll view at y 200 and a row top of 300 give a target
        // y of 1000.
        Point correctOffset = new Point((recyclerLocation[0] - scrollLocation[0]) + screen.x, (recyclerLocation[1] - scrollLocation[1]) + screen.y);

        // The app bar is collapsed before scrolling so the toolbar takes its smallest height.
        appbar.setExpanded(false);
        nestedScrollView.smoothScrollTo(correctOffset.x, correctOffset.y);
    }
}
