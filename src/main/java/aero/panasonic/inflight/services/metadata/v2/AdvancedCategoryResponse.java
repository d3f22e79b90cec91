/*
 * Holds the result of an advanced category query: the list of Category objects parsed by the
 * caller, plus optional paging info read from the response's "pagination" object. It has the same
 * shape as AdvancedCategoryMediaResponse but keeps its own PagingResponse type.
 */
package aero.panasonic.inflight.services.metadata.v2;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdvancedCategoryResponse {

    private List<Category> categories;
    private PagingResponse pagingResponse;
    protected static final String FIELD_FUZZY_SEARCH = "fuzzy";
    protected static final String FIELD_PAGINATION = "pagination";


    /**
     * json must not be null. The category list is stored as passed. When "pagination" is missing,
     * or is not a JSON object, the paging response stays null; in the second case the
     * JSONException is only printed.
     */
    public AdvancedCategoryResponse(JSONObject json, List<Category> jsonCategories) {
        try {
            categories = jsonCategories;
            if (json.has(FIELD_PAGINATION)) {
                pagingResponse = new PagingResponse(json.getJSONObject(FIELD_PAGINATION));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @return List of categories returned from the server.
     */
    public final List<Category> getCategories() {
        return categories;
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

        retValue.append("Categories: ").append(categories).append(", Paging: ").append(pagingResponse);
        return retValue.toString();
    }

    /**
     * This inner, non-static class needs an enclosing AdvancedCategoryResponse, and it cannot be
     * used where AdvancedCategoryMediaResponse.PagingResponse is expected.
     */
    public class PagingResponse {
        private int offset;
        private int pageSize;
        private int count;
        private int totalCount;

        /**
         * Each counter is 0 when its key is missing or not numeric; for example {"totalCount":42}
         * gives offset, pageSize and count of 0.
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

            retValue.append("Paging info: [ Offset: ").append(offset).append(", PageSize:  ").append(pageSize).append(", Count: ").append(count).append(", Total count: ").append(totalCount).append(" ]");
            return retValue.toString();
        }
    }
}
