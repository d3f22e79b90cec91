/*
 * Runs the entertainment search screen: typed text is debounced and turned into one combined list
 * of media results from the in-flight service plus satellite TV stations whose titles contain the
 * text. A sticky navigation event supplies the stations when the screen registers on resume.
 * performSearch rebuilds the shared searchResults list, prioritizeMatches reorders it, and the
 * adapter renders it into rows whose click handler opens a media detail or a station player.
 * Pending network work lives in disposables, which each new search and onPause clear, while the
 * text watcher has its own disposable that is ended only in onDestroy.
 */
package com.solvilio.views.activities;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import app.core.analytics.AnalyticsTracker;
import com.solvilio.data.EventBusWrapper;
import com.solvilio.data.network.Network;
import app.common.ui.messages.ErrorDialogs;
import app.core.util.Logger;
import app.core.util.TextFormatter;

import butterknife.ButterKnife;

import com.solvilio.R;
import com.solvilio.analytics.Action;
import com.solvilio.analytics.CustomLink;
import com.solvilio.event.NavigateToMediaDetailEvent;
import com.solvilio.event.NavigateToSatelliteTVPlayerEvent;
import com.solvilio.event.navigation.NavigateToEntertainmentSearchEvent;
import com.solvilio.inflight.InflightService;
import com.solvilio.model.ife.Station;
import com.jakewharton.rxbinding2.widget.RxTextView;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.builder.EqualsBuilder;

public class EntertainmentSearchActivity extends BaseActivity {

    /**
     * Holds the current search and any pending connection checks from row clicks; clearing it
     * cancels both, so a stale search cannot add results after a newer one has started.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Kept out of disposables because performSearch clears that set, which would otherwise stop
     * the screen listening to the text field after the first search.
     */
    private Disposable textChangesDisposable;

    public EditText searchEditText;

    public ImageView clearButton;

    public RecyclerView searchResultsRecyclerView;

    public View noResultsView;

    public List<MediaItem> mediaItems;

    /**
     * Set from the sticky navigation event; performSearch scans it for any non-empty text, so it
     * must be set before such a search runs.
     */
    public List<Station> satelliteTVStations;

    /**
     * Backing list for the adapter. prioritizeMatches may replace it with a new list, so code must
     * read the field each time rather than keep a reference to the list.
     */
    public ArrayList<SearchResult> searchResults = new ArrayList<>();

    /**
     * One row of the results list; result is set on each bind, so the click handler acts on
     * whatever the recycled row currently shows.
     */
    public class SearchResultViewHolder extends RecyclerView.ViewHolder {

        public View metataDataView;
        public TextView titleTextView;
        public TextView yearTextView;
        public TextView ratingTextView;
        public TextView ccTextView;
        public TextView runtimeTextView;

        public SearchResult result;

        public SearchResultViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Media rows check the in-flight connection before navigating; station rows
                    // navigate straight away with no check.
                    if (result instanceof MediaSearchResult) {
                        final MediaSearchResult mediaResult = (MediaSearchResult) result;

                        // The device network is checked first; without it the offline message
                        // shows and the service is not asked.
                        if (Network.UrlValidator.isConnected()) {
                            // take(1) uses only the first connection status, and the subscription
                            // joins disposables, so a new search or onPause cancels a check that
                            // is still pending.
                            disposables.add(InflightService.getInstance().checkConnection()
                                    .take(1L)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Consumer<Boolean>() {
                                        @Override
                                        public void accept(Boolean activeConnection) throws Exception {
                                            if (activeConnection) {

                                                MediaItem i = mediaResult.mediaItem;
                                                // A null media item still tracks the selection, with
                                                // an empty title.
                                                String title = i == null ? "" : i.getTitle();
                                                AnalyticsTracker.instance.trackAction(null, Action.IFEC_SEARCH_SELECTED, CustomLink.IFEC_SEARCH_SELECTION, title);

                                                EventBusWrapper.instance.post(new NavigateToMediaDetailEvent(EntertainmentSearchActivity.this, mediaResult.mediaItem));

                                            } else {
                                                // A false status and an error from the check both
                                                // report serviceunavailable and show the same
                                                // dialog.
                                                InflightService.getInstance().reportError("serviceunavailable");
                                                showServiceUnavailableDialog();
                                            }

                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            InflightService.getInstance().reportError("serviceunavailable");
                                            showServiceUnavailableDialog();
                                        }
                                    }));
                        } else {
                            ErrorDialogs.showOfflineMessage(EntertainmentSearchActivity.this);
                            InflightService.getInstance().reportError("offline");
                        }
                    } else if (result instanceof StationSearchResult) {
                        StationSearchResult stationResult = (StationSearchResult) result;
                        EventBusWrapper.instance.post(new NavigateToSatelliteTVPlayerEvent(getActivity(), stationResult.station));
                        AnalyticsTracker.instance.trackAction(null, Action.IFEC_SEARCH_SELECTED, CustomLink.IFEC_SEARCH_SELECTION, stationResult.station.getTitle());

                    }

                }
            });
        }

        /**
         * Hides the view when the value is null or its text is empty, for example a null year;
         * otherwise it shows the text. Visibility is set in both branches because rows are
         * recycled.
         */
        public final void setTextOrHide(TextView textView, Object text) {
            if (text == null || StringUtils.isEmpty(text.toString())) {
                textView.setVisibility(View.GONE);
            } else {
                textView.setText(text.toString());
                textView.setVisibility(View.VISIBLE);
            }
        }

        final EntertainmentSearchActivity getActivity() {
            return EntertainmentSearchActivity.this;
        }
    }

    /**
     * Results are ordered by title with String.compareTo, which is case-sensitive, so 'Zorro'
     * sorts before 'alien' because uppercase letters come first.
     */
    public abstract class SearchResult implements Comparable {

        public String title;

        public SearchResult(String title) {
            this.title = title;
        }

        @Override
        public int compareTo(@NonNull Object o) {
            SearchResult secondResult = (SearchResult) o;
            // A result with a null title sorts before any result with a title; two null titles
            // compare as equal.
            if (this.title == null) {
                return secondResult.title == null ? 0 : -1;
            }
            return secondResult.title == null ? 1 : this.title.compareTo(secondResult.title);
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj.getClass() != this.getClass()) {
                return false;
            }

            final SearchResult other = (StationSearchResult) obj;

            EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.title, other.title);

            return builder.isEquals();
        }
    }

    /**
     * Two media results are equal when their media items have equal media URIs, whatever their
     * titles; prioritizeMatches relies on this when it removes matched results.
     */
    public class MediaSearchResult extends SearchResult {

        public MediaItem mediaItem;

        public MediaSearchResult(String title, MediaItem mediaItem) {
            super(title);
            this.mediaItem = mediaItem;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj.getClass() != MediaSearchResult.class) {
                return false;
            }

            final MediaSearchResult other = (MediaSearchResult) obj;

            EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.mediaItem.getMediaUri(), other.mediaItem.getMediaUri());

            return builder.isEquals();
        }
    }

    /**
     * Stations are likewise equal when their media URIs are equal.
     */
    public class StationSearchResult extends SearchResult {

        public Station station;

        public StationSearchResult(String title, Station station) {
            super(title);
            this.station = station;
        }

        @Override
        public boolean equals(Object obj) {
            if (obj == null) {
                return false;
            }
            if (obj.getClass() != StationSearchResult.class) {
                return false;
            }

            final StationSearchResult other = (StationSearchResult) obj;

            EqualsBuilder builder = new EqualsBuilder();
            builder.append(this.station.getMediaUri(), other.station.getMediaUri());

            return builder.isEquals();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entertainment_search);
        ButterKnife.bind(this);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The adapter reads searchResults directly, so every change to the list must be followed
        // by notifyDataSetChanged.
        searchResultsRecyclerView.setAdapter(new SearchResultAdapter());

        // RxTextView emits the current text on subscribe, so a search also runs for the text the
        // field starts with.
        textChangesDisposable = RxTextView.textChanges(searchEditText)
                .doOnNext(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence charSequence) throws Exception {
                        // Runs before debounce, so the clear button follows every keystroke while
                        // searches wait for a pause in typing.
                        clearButton.setVisibility(StringUtils.isEmpty(charSequence.toString()) ? View.INVISIBLE : View.VISIBLE);
                    }
                })
                .debounce(500L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CharSequence>() {
                    @Override
                    public void accept(CharSequence s) throws Exception {
                        performSearch(s.toString());
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // errors from the text change stream are ignored
                    }
                });

    }

    public void performSearch(final String searchText) {

        // Old results are dropped and the list is shown empty at once; stopScroll halts any fling
        // before the data set shrinks.
        searchResults.clear();
        searchResultsRecyclerView.stopScroll();
        searchResultsRecyclerView.getAdapter().notifyDataSetChanged();

        // Cancels the previous search's stream, so only the latest text's results are added.
        disposables.clear();

        CompositeDisposable compositeDisposable = disposables;

        InflightService contentQueries = InflightService.getInstance();

        // Observable of results from the metadata service
        Observable mediaSearchResults = contentQueries.search(searchText)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMapIterable(new Function<List<MediaItem>, List<MediaItem>>() {
                    @Override
                    public List<MediaItem> apply(List<MediaItem> mediaItems) throws Exception {
                        // Each emitted list is flattened into single items, so one service
                        // response becomes many results.
                        return mediaItems;
                    }
                })
                .map(new Function<MediaItem, MediaSearchResult>() {
                    @Override
                    public MediaSearchResult apply(MediaItem mediaItem) throws Exception {
                        return new MediaSearchResult(mediaItem.getTitle(), mediaItem);
                    }
                });

        // Observable of results from the satellite tv stations
        Observable stationResults;

        // Station filtering is local and runs only for non-empty text. Empty text gives no
        // stations, while the media search still runs with it.
        if (StringUtils.isNotEmpty(searchText)) {

            ArrayList<StationSearchResult> results = new ArrayList<>();
            // The match is a case-insensitive substring test: the text 'news' matches a station
            // titled 'World News'.
            final String searchTextLowerCase = searchText.toLowerCase();
            for (Station s : satelliteTVStations) {
                if (s.getTitle().toLowerCase().contains(searchTextLowerCase))
                    results.add(new StationSearchResult(s.getTitle(), s));
            }
            stationResults = Observable.fromIterable(results);


        } else {
            stationResults = Observable.empty();
        }

        // The two sources are merged, and toList waits for both to finish. The screen therefore
        // updates once with every result, or reaches the error handler if either source fails.
        compositeDisposable.add(mediaSearchResults.mergeWith(stationResults)
                .toList()
                .subscribe(new Consumer<List<SearchResult>>() {
                    @Override
                    public void accept(List<SearchResult> searchResults) throws Exception {

                        // The no-results view shows only for non-empty text; an empty query that
                        // finds nothing just leaves the list empty.
                        if (searchResults.isEmpty() && StringUtils.isNotEmpty(searchText)) {
                            noResultsView.setVisibility(View.VISIBLE);
                        } else {
                            noResultsView.setVisibility(View.GONE);
                            // Appends to the field, not to the callback parameter of the same
                            // name; prioritizeMatches then reorders the field.
                            EntertainmentSearchActivity.this.searchResults.addAll(searchResults);
                            prioritizeMatches(searchText);

                        }


                        // The adapter is notified after prioritizeMatches, since that call may
                        // have replaced the list.
                        searchResultsRecyclerView.getAdapter().notifyDataSetChanged();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Logger.instance.error("sampleair.App", "Cannot get search results", throwable);
                        // When the device is online, a failure is shown as service unavailable;
                        // when it is offline, the offline message shows instead. Each branch
                        // reports its matching error.
                        if (Network.UrlValidator.isConnected()) {
                            showServiceUnavailable(EntertainmentSearchActivity.this);
                            ErrorDialogs.showMessage(EntertainmentSearchActivity.this, R.string.service_unavailable, 0);
                            InflightService.getInstance().reportError("serviceunavailable");
                        } else {
                            ErrorDialogs.showOfflineMessage(EntertainmentSearchActivity.this);
                            InflightService.getInstance().reportError("offline");
                        }
                    }
                }));

    }

    /**
     * Sorts searchResults by title, then moves results whose title contains the search text,
     * ignoring case, to the front; each group keeps its sorted order. For 'star' with Alien, Star
     * Trek and Lone Star, sorting gives Alien, Lone Star, Star Trek, and the final order is Lone
     * Star, Star Trek, Alien. Results with null titles never count as matches.
     */
    public final void prioritizeMatches(String searchText) {

        final String searchTextLower = searchText.toLowerCase();

        // sort all of the results by the result title
        Collections.sort(searchResults);

        ArrayList<SearchResult> matchedResults = new ArrayList<>();

        // filter the results that match the search text, keep them in sorted order
        for (SearchResult s : searchResults) {
            if (s.title != null && s.title.toLowerCase().contains(searchTextLower))
                matchedResults.add(s);
        }
        // With nothing to move, the sorted list is kept and no new list is made.
        if (matchedResults.isEmpty()) {
            return;
        }

        // remove matched results from the main result array
        searchResults.removeAll(matchedResults);

        // add the remaining results to the end of the matched results
        matchedResults.addAll(searchResults);

        // set the results to the new sorted array
        searchResults = matchedResults;
    }

    public class SearchResultAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are inflated against the parent but not attached, because RecyclerView attaches
            // them itself.
            return new SearchResultViewHolder(LayoutInflater.from(EntertainmentSearchActivity.this).inflate(R.layout.item_media, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            SearchResultViewHolder resultViewHolder = (SearchResultViewHolder) holder;

            final SearchResult searchResult = searchResults.get(position);

            // Stored so the row's click handler acts on the result that is now shown.
            resultViewHolder.result = searchResult;

            // A null or empty title shows '...' instead of formatted text.
            if (StringUtils.isNotEmpty(searchResult.title)) {
                resultViewHolder.titleTextView.setText(TextFormatter.formatTitle(searchResult.title));
            } else {
                resultViewHolder.titleTextView.setText("...");
            }

            final boolean isMediaItem = searchResult instanceof MediaSearchResult;


            // Each branch sets the metadata view's visibility, since a recycled row may last have
            // shown the other kind of result.
            if (isMediaItem) {
                MediaSearchResult mediaResult = (MediaSearchResult) searchResult;
                MediaItem mediaItem = mediaResult.mediaItem;
                resultViewHolder.metataDataView.setVisibility(View.VISIBLE);
                resultViewHolder.setTextOrHide(resultViewHolder.yearTextView, mediaItem.getYear());
                resultViewHolder.setTextOrHide(resultViewHolder.ratingTextView, mediaItem.getRatingDescription());
                // The CC label shows when the item has at least one subtitle entry.
                resultViewHolder.ccTextView.setVisibility(mediaItem.getSubtitles().size() > 0 ? View.VISIBLE : View.GONE);
                resultViewHolder.setTextOrHide(resultViewHolder.runtimeTextView, TextFormatter.formatDuration(mediaResult.mediaItem.getDuration()));
            } else {
                resultViewHolder.metataDataView.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return searchResults.size();
        }
    }

    public void clearSearch() {
        // Setting empty text goes through the text watcher, so after 500 ms a search for the empty
        // string runs.
        searchEditText.setText("");
    }

    /**
     * Stores the media items of the {@link NavigateToEntertainmentSearchEvent}, one per title and duration,
     * and its satellite TV stations.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NavigateToEntertainmentSearchEvent e) {
        // Items are keyed by title joined with the string form of the duration; a later item with
        // the same key replaces the earlier one. HashMap values come back in no set order.
        HashMap<String, MediaItem> mediaMap = new HashMap<>();
        for (MediaItem m : e.getMediaItems()) {
            mediaMap.put(m.getTitle() + m.getDuration(), m);
        }
        mediaItems = new ArrayList<MediaItem>();
        mediaItems.addAll(mediaMap.values());
        satelliteTVStations = e.getSatelliteTVStations();

    }

    @Override
    public void onPause() {
        // Cancels pending searches and connection checks, so no callback updates a paused screen.
        disposables.clear();
        EventBusWrapper.instance.unregister(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registering delivers the sticky navigation event at once on the main thread, so the
        // station list is set before the search below runs.
        EventBusWrapper.instance.register(this);
        // The search re-runs only when nothing is shown, for example when onPause cancelled a
        // search before its results arrived.
        if (searchResults.isEmpty()) {
            performSearch(searchEditText.getText().toString());
        }
    }

    @Override
    public void onDestroy() {
        // The text watcher outlives pause and resume, so it is ended only here.
        textChangesDisposable.dispose();
        super.onDestroy();
    }

    public final void showServiceUnavailableDialog() {
        final AlertDialog.Builder alert = new AlertDialog.Builder(this);

        alert.setTitle(R.string.service_unavailable_title);
        alert.setMessage(R.string.service_unavailable_message);
        alert.setPositiveButton(R.string.OK, null);
        final AlertDialog ad = alert.create();

        ad.show();
    }

    public static void showServiceUnavailable(EntertainmentSearchActivity activity) {
        activity.showServiceUnavailableDialog();
    }
}
