/*
 * Filter for data-service metadata requests: it adds a seat class, a category ID and a language
 * list to FilterBase's settings and writes them into the parcel that FilterBase builds.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.ArrayList;
import java.util.List;

final class DataServiceFilter extends FilterBase {
    private String mSeatClass;
    private String categoryId;
    private List<String> languages = new ArrayList<>();

    public DataServiceFilter() {
    }

    @Override
    public final void clear() {
        // Clears the base settings first, then sets both local strings to empty rather than null;
        // the language list is not touched.
        super.clear();
        mSeatClass = "";
        categoryId = "";
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    @Override
    public final void setSeatClass(String mSeatClass) {
        this.mSeatClass = mSeatClass;
    }

    @Override
    public final MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable result = super.toParcelable();
        result.setSeatClass(mSeatClass);
        // A non-empty category ID takes precedence. Only without one are the languages sent,
        // joined with commas into the same category-ID field, so ["en","fr"] becomes "en,fr".
        if (categoryId != null && !categoryId.isEmpty()) {
            result.setCategoryId(categoryId);
        } else if (languages != null && languages.size() > 0) {
            StringBuilder langString = new StringBuilder();
            for (String language : languages) {
                langString.append(langString.length() > 0 ? (",") : "");
                langString.append(language);
            }
            result.setCategoryId(langString.toString());
        }
        result.setFrequentFlierTier(super.getFrequentFlierTier());

        // Without a paging option, offset and page size stay as super.toParcelable() left them.
        if (mPagingOption != null) {
            result.setStartOffset(mPagingOption.getStartOffset());
            result.setPageSize(mPagingOption.getPageSize());
        }

        return result;
    }
}
