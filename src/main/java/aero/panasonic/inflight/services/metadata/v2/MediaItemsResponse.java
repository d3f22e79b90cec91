/*
 * Wraps one media-list reply: the MediaItem list is kept as passed in, and the reply's JSON object
 * is read for an optional pagination object and an optional fuzzy-search array. The superclass
 * constructor runs first and parses pagination itself. This class then parses it again into its
 * own field, and that field is what its getters and toString return.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MediaItemsResponse extends MediaResponse
{
    public static final String FIELD_FUZZY_SEARCH = "fuzzy";

    private List<MediaItem> mediaItems;

    private PagingResponse pagingResponse;

    private FuzzySearchResponse fuzzySearchResponse;

    public MediaItemsResponse(JSONObject responseObject,
                              List<MediaItem> mediaItems)
    {
        super(responseObject, mediaItems);
        try
        {
            this.mediaItems = mediaItems;

            // Both keys are optional; each is checked with has() first, so a reply without the key
            // leaves the matching field null.
            if (responseObject.has(FIELD_PAGINATION)) {
                this.pagingResponse = new PagingResponse(responseObject.getJSONObject(FIELD_PAGINATION));
            }

            if (responseObject.has(FIELD_FUZZY_SEARCH)) {
                this.fuzzySearchResponse = new FuzzySearchResponse(responseObject.getJSONArray(FIELD_FUZZY_SEARCH));
            }
        }
        catch (JSONException e)
        {
            // This is reached when the pagination value is not an object or the fuzzy value is not
            // an array. The field stays null, and because both reads share one try, a pagination
            // failure also skips the fuzzy read.
            e.printStackTrace();
        }
    }

    public FuzzySearchResponse getFuzzySearchResponse()
    {
        return fuzzySearchResponse;
    }

    public List<MediaItem> getMediaItems()
    {
        return mediaItems;
    }

    public PagingResponse getPagingResponse()
    {
        return pagingResponse;
    }

    public String toString()
    {
        return "MediaItems: " + mediaItems + ", FuzzySearchResponse: " + fuzzySearchResponse + ", Paging: "
               + pagingResponse;
    }

    /**
     * Non-static inner class, so an instance needs an enclosing MediaItemsResponse. It keeps only
     * the array's JSON text.
     */
    public class FuzzySearchResponse
    {
        private String fuzzySearch;

        public FuzzySearchResponse(JSONArray fuzzySearch)
        {
            this.fuzzySearch = fuzzySearch.toString();
        }

        public String getFuzzySearchResponse()
        {
            return fuzzySearch;
        }

        @Override
        public String toString()
        {
            return "Fuzzy Search: [ " + fuzzySearch + " ]";
        }
    }
}
