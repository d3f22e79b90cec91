/*
 * Collects category-browse criteria (format, seat class, root category, category id, parent media
 * URI) and copies them onto the MetadataFilterParcelable that the base class's toParcelable
 * returns. Setters only store values. Nothing leaves the filter until toParcelable runs, which
 * also adds the flight attributes, the frequent flier tier and, when present, the paging window.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

final class CategoryFilter extends FilterBase {

    /**
     * Format, seat class and root category are null until set and become empty strings after
     * clear. toParcelable passes either value through unchanged.
     */
    private String format;
    private String seatClass;
    private String rootCategory;
    private String categoryId;
    private String parentMediaUri;

    public CategoryFilter() {
    }

    public final void setFormat(String format) {
        this.format = format;
    }

    /**
     * Resets seat class, root category and format to empty strings rather than null, so
     * toParcelable sends empty values for them after a clear.
     */
    @Override
    public final void clear() {
        super.clear();
        categoryId = null;
        parentMediaUri = null;
        seatClass = "";
        rootCategory = "";
        format = "";
    }

    public final void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public final void setParentMediaUri(String parentMediaUri) {
        this.parentMediaUri = parentMediaUri;
    }

    public final void setRootCategory(final String rootCategory) {
        this.rootCategory = rootCategory;
    }

    @Override
    public final void setSeatClass(String seatClass) {
        this.seatClass = seatClass;
    }

    @Override
    public final MetadataFilterParcelable toParcelable() {
        // Starts from the base class's parcel, so whatever it fills in is kept, then writes the
        // category fields on top. Any field never set goes out as null.
        final MetadataFilterParcelable parcel = super.toParcelable();
        parcel.setFlightIdentifierAttrs(this.mFlightIdentifierAttrs);
        parcel.setSeatClass(seatClass);
        parcel.setRootCategory(rootCategory);
        parcel.setFormat(format);
        parcel.setCategoryId(categoryId);
        parcel.setParentMediaUri(parentMediaUri);
        parcel.setFrequentFlierTier(super.getFrequentFlierTier());
        // Start offset and page size are written only when a paging option exists. Otherwise the
        // parcel keeps whatever the base parcel held for them.
        if (this.mPagingOption != null) {
            parcel.setStartOffset(this.mPagingOption.getStartOffset());
            parcel.setPageSize(this.mPagingOption.getPageSize());
        }
        return parcel;
    }
}
