/*
 * Runs a free-text media search by pairing a MediaSearchByTextFilter with the REQUEST_MEDIA_SEARCH
 * request type. Its setters forward the language, match mode, media type and search text to that
 * filter, and a reply handler turns the JSON data array into media items. The items reach the
 * client listener through post. The paged form is used when the listener implements
 * OnAdvancedMediaItemListReceivedListener and result_info reports code 200. JSON errors become
 * ERROR_BAD_RESPONSE.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.metadata.MediaType;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Bundle;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class RequestMediaSearchByText extends Request<MediaSearchByTextFilter, Metadata.OnMediaItemListReceivedListener> {

    public RequestMediaSearchByText(final MetadataController controller, final Metadata.OnMediaItemListReceivedListener listener) {
        super(controller, RequestType.REQUEST_MEDIA_SEARCH, new MediaSearchByTextFilter(), listener);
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
        // A missing data array, a non-object result_info or a non-integer code throws
        // JSONException, which is reported as ERROR_BAD_RESPONSE.
        try {
            final String responseString = getResponseString(bundle);
            final JSONObject result = new JSONObject(responseString);
            final String language = getFilter().getLanguage();
            final List<MediaItem> mediaItems = MetadataJsonParser.parseMediaItems(result.getJSONArray("data"), language);

            // Captured by the posted runnables, which check it for null again when they run.
            final Metadata.OnMediaItemListReceivedListener clientListener = getClientListener();

            // No result_info means no paging block, so the plain callback is used whatever kind of
            // listener is registered.
            if (!result.has("result_info")) {
                post(new Runnable() {
                    @Override public void run() {
                        if (clientListener != null) {
                            clientListener.onMediaItemListReceived(mediaItems, RequestMediaSearchByText.this);
                        }
                    }
                });
                return;
            }

            final JSONObject paging = result.getJSONObject("result_info");
            if (paging.has("code")) {
                // Only code 200 leads to a callback. Other codes, or a missing code, post nothing.
                if (paging.getInt("code") == 200) {
                    final MediaItemsResponse response = new MediaItemsResponse(paging, mediaItems);
                    if (clientListener instanceof Metadata.OnAdvancedMediaItemListReceivedListener) {
                        post(new Runnable() {
                            @Override public void run() {
                                if (clientListener != null) {
                                    ((Metadata.OnAdvancedMediaItemListReceivedListener)clientListener)
                                            .onAdvancedMediaItemListReceived(response, RequestMediaSearchByText.this);
                                }
                            }
                        });
                    } else if (clientListener != null) {
                        post(new Runnable() {
                            @Override public void run() {
                                if (clientListener != null) {
                                    clientListener.onMediaItemListReceived(mediaItems, RequestMediaSearchByText.this);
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
     * Sets the language for search.
     */
    public final void setLang(final String lang) {
        getFilter().setLang(lang);
    }

    /**
     * Match all search terms or only one.
     */
    public final void setMatch(final boolean match) {
        getFilter().setMatch(match);
    }

    /**
     * Takes only the enum. Any value other than MOVIE, TV_EPISODE or ALBUM reaches the service as
     * an empty media type.
     */
    public final void setMediaType(final MediaType mediaType) {
        getFilter().setMediaType(mediaType);
    }

    /**
     * Overall text for the search.
     */
    public final void setSearchTest(final String searchText) {
        getFilter().setSearchText(searchText);
    }
}
