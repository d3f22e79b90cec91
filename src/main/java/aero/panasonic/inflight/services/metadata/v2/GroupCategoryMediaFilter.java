/*
 * Holds a seat class and a list of category ids and turns them into a MetadataFilterParcelable.
 * The ids go out as one comma-separated category id string, alongside the flight attributes, the
 * frequent flier tier and an optional paging window.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.ArrayList;
import java.util.List;

final class GroupCategoryMediaFilter extends FilterBase {

    private String seatClass;
    private List<String> categoryIds = new ArrayList<String>();

    public GroupCategoryMediaFilter() {
    }

    /**
     * Keeps the caller's list by reference, so later changes to it show up in the next
     * toParcelable. Passing null makes toParcelable skip the category id.
     */
    public final void setCategoryIds(final List<String> categoryIds) {
        this.categoryIds = categoryIds;
    }

    @Override
    public final void clear() {
        super.clear();
        seatClass = "";
        // Replaces the list, so a list passed to setCategoryIds is left untouched for its caller.
        categoryIds = new ArrayList<String>();
    }

    @Override
    public final void setSeatClass(final String seatClass) {
        this.seatClass = seatClass;
    }

    @Override
    public final MetadataFilterParcelable toParcelable() {
        final MetadataFilterParcelable parcel = super.toParcelable();
        parcel.setSeatClass(this.seatClass);
        parcel.setFlightIdentifierAttrs(this.mFlightIdentifierAttrs);
        // Builds the string without a leading comma: for ["7", "12", "30"] the loop yields "7",
        // then "7,12", then "7,12,30". An empty or null list leaves the parcel's category id as
        // the base parcel had it.
        if (categoryIds != null && categoryIds.size() > 0) {
            String formattedCategoryIds = "";
            for (final String categoryId : categoryIds) {
                formattedCategoryIds += (formattedCategoryIds.length() > 0 ? "," : "") + categoryId;
            }
            parcel.setCategoryId(formattedCategoryIds);
        }
        parcel.setFrequentFlierTier(super.getFrequentFlierTier());
        if (this.mPagingOption != null) {
            parcel.setStartOffset(this.mPagingOption.getStartOffset());
            parcel.setPageSize(this.mPagingOption.getPageSize());
        }
        return parcel;
    }
}
