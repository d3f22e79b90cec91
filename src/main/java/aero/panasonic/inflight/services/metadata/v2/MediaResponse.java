/*
 * Holds the result of a media request: the MediaItem list passed in by the caller and, when the
 * JSON reply carries a pagination object, a PagingResponse built from it. PagingResponse reads
 * four integer counters with optInt, so a missing or non-numeric key comes back as 0 instead of
 * failing. MediaItemsResponse extends this class and reuses its pagination key.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MediaResponse
{
    public static final String FIELD_PAGINATION = "pagination";

    private List<MediaItem> mediaItems;

    private PagingResponse pagingResponse;

    public MediaResponse(JSONObject responseObject, List<MediaItem> mediaItems)
    {
        try
        {
            this.mediaItems = mediaItems;

            // Without the key pagingResponse stays null, so callers of getPagingResponse must
            // check for null.
            if (responseObject.has(FIELD_PAGINATION)) {
                this.pagingResponse = new PagingResponse(responseObject.getJSONObject(FIELD_PAGINATION));
            }
        }
        catch (JSONException e)
        {
            // getJSONObject throws when the pagination value is not an object; the error is only
            // printed and pagingResponse stays null.
            e.printStackTrace();
        }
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
        return "MediaItems: " + mediaItems + ", Paging: " + pagingResponse;
    }

    public class PagingResponse
    {
        private int offset;

        private int pageSize;

        private int count;

        private int totalCount;

        /**
         * optInt gives 0 for a missing key, so {"offset":20} yields offset 20 with pageSize, count
         * and totalCount all 0.
         */
        public PagingResponse(JSONObject pagingObject)
        {
            offset = pagingObject.optInt("offset");
            pageSize = pagingObject.optInt("pageSize");
            count = pagingObject.optInt("count");
            totalCount = pagingObject.optInt("totalCount");
        }

        public int getCount()
        {
            return count;
        }

        public int getOffset()
        {
            return offset;
        }

        public int getPageSize()
        {
            return pageSize;
        }

        public int getTotalCount()
        {
            return totalCount;
        }

        @Override
        public String toString()
        {
            return "Paging info: [ Offset: " + offset + ", PageSize:  " + pageSize + ", Count: " + count
                   + ", Total count: " + totalCount + " ]";
        }
    }

}
