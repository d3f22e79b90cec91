/*
 * Lists the titles of one in-flight media category, with a status text shown while there are none.
 * The items are kept in a static list that outlives the fragment. onCreateView shows that list at
 * once, and load asks the metadata service only while the list is empty. A subclass changes the
 * category and the list by overriding rootCategory and cache. The reply replaces the list's
 * contents and shows them again; an error is reported and shown in the status text.
 */
package app.core.ui.media;

import aero.panasonic.inflight.services.metadata.v2.MediaItem;
import aero.panasonic.inflight.services.metadata.v2.Metadata;
import aero.panasonic.inflight.services.metadata.v2.Request;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solvilio.R;
import com.solvilio.inflight.InflightService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

/**
 * The first tab of the entertainment screen: the media of the movies category, fetched from the
 * in-flight metadata once per locale (the cache is cleared when the locale changes).
 */
public class PrimaryMediaFragment extends Fragment {
    /**
     * Static, so it is shared by every instance of this class and kept between visits. A subclass
     * declares its own list and returns it from cache.
     */
    public static final ArrayList<MediaItem> cache = new ArrayList<>();

    private ArrayAdapter<String> titles;
    private TextView status;

    public String rootCategory() {
        return Metadata.RootCategory.MOVIES;
    }

    public List<MediaItem> cache() {
        return cache;
    }

    /**
     * A copy: changes made to the returned list leave the cache as it is.
     */
    public List<MediaItem> getAllMedia() {
        return new ArrayList<>(cache());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_media, container, false);
        status = view.findViewById(R.id.media_status_textview);
        titles = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1);
        ListView list = view.findViewById(R.id.media_listview);
        list.setAdapter(titles);
        // Fills the list from the cache before any load, so a second visit shows the cached titles
        // at once.
        show();
        return view;
    }

    /** Shows the cached media, or asks the metadata service for the category's media. */
    public void load(Metadata metadata) {
        // Only a non-empty cache skips the request; an empty reply is asked for again on the next
        // load.
        if (!cache().isEmpty()) {
            show();
            return;
        }
        Request<?, ?> request = metadata.getCategoryMediaByCategoryId(rootCategory(), rootCategory(),
                new HashSet<>(Arrays.asList("media_uri", "title", "duration", "rating", "content_type", "media_type")),
                new Metadata.OnMediaItemListReceivedListener() {
                    @Override
                    public void onMediaItemListReceived(List<MediaItem> items, Request request) {
                        // The reply replaces the cache; a null reply leaves it empty, so the
                        // status text shows.
                        cache().clear();
                        if (items != null) {
                            cache().addAll(items);
                        }
                        show();
                    }

                    @Override
                    public void onMetadataError(Metadata.Error error) {
                        InflightService.getInstance().reportError(String.valueOf(error));
                        // The error can come before the view exists, when status is still null.
                        if (status != null) {
                            status.setText(R.string.service_unavailable);
                        }
                    }
                });
        // No request object means nothing is sent, and the list keeps what it shows.
        if (request != null) {
            request.executeAsync();
        }
    }

    private void show() {
        // Before onCreateView there is no adapter; the items stay in the cache until the view is
        // built.
        if (titles == null) {
            return;
        }
        titles.clear();
        for (MediaItem item : cache()) {
            titles.add(item.getTitle());
        }
        status.setVisibility(cache().isEmpty() ? View.VISIBLE : View.GONE);
    }
}
