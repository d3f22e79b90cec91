/*
 * Runs a field-based media search by pairing a MediaSearchByFieldFilter with the
 * REQUEST_MEDIA_SEARCH_BY_FIELD request type. Its setters forward each criterion to that filter.
 * Callers set criteria and then call executeAsync. When the reply arrives, onMetadataSuccess
 * parses the media items and posts them to the client listener, choosing the paged callback when
 * the listener supports it. A malformed reply is reported as ERROR_BAD_RESPONSE instead.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.utils.Log;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestMediaSearchByField extends Request<MediaSearchByFieldFilter, Metadata.OnMediaItemListReceivedListener> {

    private static final String TAG = RequestMediaSearchByField.class.toString();

    @Override
    public final MediaSearchByFieldFilter getFilter() {
        return super.getFilter();
    }

    /**
     * The filter is created here and handed to the base Request, so each setter below writes into
     * that one instance through getFilter.
     */
    public RequestMediaSearchByField(final MetadataController controller, final Metadata.OnMediaItemListReceivedListener listener) {
        super(controller, RequestType.REQUEST_MEDIA_SEARCH_BY_FIELD, new MediaSearchByFieldFilter(), listener);
    }

    @Override
    public final void cancel() {
        super.cancel();
    }

    @Override
    public final void executeAsync() {
        super.executeAsync();
    }

    @Override
    public final void onMetadataSuccess(final Bundle bundle) {
        super.onMetadataSuccess(bundle);
        // Any JSONException while reading the reply, including a missing or non-array data entry,
        // ends in ERROR_BAD_RESPONSE, and no list callback is posted.
        try {
            final String responseString = getResponseString(bundle);
            final JSONObject result = new JSONObject(responseString);
            // The filter's language is passed to the item parser along with the data array.
            final String language = getFilter().getLanguage();
            final List<MediaItem> mediaItems = MetadataJsonParser.parseMediaItems(result.getJSONArray("data"), language);

            // Read once and captured by the runnables below, so each posted callback uses the
            // listener held at parse time.
            final Metadata.OnMediaItemListReceivedListener clientListener = getClientListener();

            // Without result_info the reply carries no paging data, so even an advanced listener
            // receives just the plain item list.
            if (!result.has("result_info")) {
                Log.v(TAG, "No paging: " + result.toString());
                post(new Runnable() {
                    @Override public void run() {
                        if (clientListener != null) {
                            clientListener.onMediaItemListReceived(mediaItems, RequestMediaSearchByField.this);
                        }
                    }
                });
                return;
            }

            final JSONObject paging = result.getJSONObject("result_info");
            // Callbacks are posted only when result_info has a code equal to 200. Any other code,
            // or no code, means no listener is called for this reply.
            if (paging.has("code")) {
                if (paging.getInt("code") == 200) {
                    // The items are wrapped with their result_info so that a listener implementing
                    // OnAdvancedMediaItemListReceivedListener receives the paging details. Other
                    // listeners get only the item list.
                    final MediaItemsResponse response = new MediaItemsResponse(paging, mediaItems);
                    Log.v(TAG, "With paging: " + response);
                    if (clientListener instanceof Metadata.OnAdvancedMediaItemListReceivedListener) {
                        post(new Runnable() {
                            @Override public void run() {
                                if (clientListener != null) {
                                    ((Metadata.OnAdvancedMediaItemListReceivedListener)clientListener)
                                            .onAdvancedMediaItemListReceived(response, RequestMediaSearchByField.this);
                                }
                            }
                        });
                    } else if (clientListener != null) {
                        post(new Runnable() {
                            @Override public void run() {
                                if (clientListener != null) {
                                    clientListener.onMediaItemListReceived(mediaItems, RequestMediaSearchByField.this);
                                }
                            }
                        });
                    }
                }
            }
        } catch (JSONException ex) {
            onMetadataError(Metadata.Error.ERROR_BAD_RESPONSE);
        }
    }

    /**
     * Sets actor for search.
     */
    public final void setActor(final String actor) {
        getFilter().setActor(actor);
    }


    /**
     * Sets cast for search.
     */
    public final void setCast(final String cast) {
        getFilter().setCast(cast);
    }

    /**
     * Sets director for search.
     */
    public final void setDirector(final String director) {
        getFilter().setDirector(director);
    }

    /**
     * Sets genre for search.
     */
    public final void setGenre(final String genre) {
        getFilter().setGenre(genre);
    }

    /**
     * Match all criteria or only one criterion.
     */
    public final void setMatch(final boolean match) {
        getFilter().setMatch(match);
    }

    /**
     * Sets media type for search.
     */
    public final void setMediaType(final MediaType mediaType) {
        getFilter().setMediaType(mediaType);
    }

    /**
     * Sets rating for search.
     */
    public final void setRating(final String rating) {
        getFilter().setRating(rating);
    }

    /**
     * Sets seat class.
     */
    @Override
    public final void setSeatClass(final String seatClass) {
        getFilter().setSeatClass(seatClass);
    }

    /**
     * Sets title for search.
     */
    public final void setTitle(final String title) {
        getFilter().setTitle(title);
    }

    /**
     * Sets year of the media release for search.
     */
    public final void setYear(final String year) {
        getFilter().setYear(year);
    }
}
