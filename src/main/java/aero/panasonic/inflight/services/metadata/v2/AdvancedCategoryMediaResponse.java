/*
 * Holds the result of an advanced category media query: the per-category media item lists and
 * failed category IDs that the caller has already parsed, plus optional paging info read here from
 * the response's "pagination" object. The paging info is kept in an inner PagingResponse whose
 * four counters come straight from that object.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdvancedCategoryMediaResponse {

    private List<CategoryMediaItemsResponse> categoryMediaItems;
    private List<String> failedCategories;
    private PagingResponse pagingResponse;
    public static final String FIELD_PAGINATION = "pagination";

    /**
     * json must not be null, because has() is called on it without a check. Both lists are stored
     * as the references passed in. If "pagination" is missing, or is present but not a JSON
     * object, getPagingResponse() returns null while the lists are still set; in the second case
     * the JSONException is only printed.
     */
    public AdvancedCategoryMediaResponse(JSONObject json, List<CategoryMediaItemsResponse> categoryMediaItemsList,
                                         List<String> failedCategories) {
        try {
            categoryMediaItems = categoryMediaItemsList;
            this.failedCategories = failedCategories;
            if (json.has(FIELD_PAGINATION)) {
                pagingResponse = new PagingResponse(json.getJSONObject(FIELD_PAGINATION));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Get category media object
     * @return list of category media items.
     */
    public final List<CategoryMediaItemsResponse> getCategoryMediaItemsResponse() {
        return categoryMediaItems;
    }

    /**
     * Get the IDs of the categories that failed.
     *
     * @return The IDs of failed categories
     */
    public final List<String> getFailedCategories() {
        return failedCategories;
    }

    /**
     * @return .{@link PagingResponse}
     */
    public final PagingResponse getPagingResponse() {
        return pagingResponse;
    }

    @Override
    public final String toString() {
        StringBuilder retValue = new StringBuilder();

        // Lists print through their own toString(), and a missing paging object prints as "null".
        retValue.append("Categories: ").append(categoryMediaItems).append(", Paging: ").append(pagingResponse);
        return retValue.toString();
    }

    /**
     * This is a non-static inner class, so an instance can only be created through an
     * AdvancedCategoryMediaResponse, and it is a different type from
     * AdvancedCategoryResponse.PagingResponse.
     */
    public class PagingResponse {
        private int offset;
        private int pageSize;
        private int count;
        private int totalCount;

        /**
         * optInt gives 0 for any key that is missing or not numeric, so
         * {"offset":20,"pageSize":10} gives count 0 and totalCount 0.
         */
        public PagingResponse(JSONObject json) {
            offset = json.optInt("offset");
            pageSize = json.optInt("pageSize");
            count = json.optInt("count");
            totalCount = json.optInt("totalCount");
        }

        public int getCount() {
            return count;
        }

        public int getOffset() {
            return offset;
        }

        /**
         * The maximum page size.
         *
         * @return int
         */
        public int getPageSize() {
            return pageSize;
        }

        /**
         * The total count.
         *
         * @return int
         */
        public int getTotalCount() {
            return totalCount;
        }

        @Override
        public String toString() {
            StringBuilder retValue = new StringBuilder();

            retValue.append("Paging info: [ Offset: ").append(offset).append(", PageSize:  ").append(pageSize).
                    append(", Count: ").append(count).append(", Total count: ").append(totalCount).append(" ]");
            return retValue.toString();
        }
    }
}
