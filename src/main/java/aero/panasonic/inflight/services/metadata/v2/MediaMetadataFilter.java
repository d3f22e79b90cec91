/*
 * Wraps a single media URI into a MetadataFilterParcelable, together with the flight attributes
 * and, when a paging option is set, its start offset and page size.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

final class MediaMetadataFilter extends FilterBase {

    private String mediaUri;

    public MediaMetadataFilter() {
    }

    @Override
    public final void clear() {
        super.clear();
        // Cleared to an empty string rather than null, so after clear the parcel carries an empty
        // media URI. Before any set or clear, the field is null.
        this.mediaUri = "";
    }

    public final void setMediaUri(final String mediaUri) {
        this.mediaUri = mediaUri;
    }

    @Override
    public final MetadataFilterParcelable toParcelable() {
        final MetadataFilterParcelable parcel = super.toParcelable();
        parcel.setMediaUri(this.mediaUri);
        parcel.setFlightIdentifierAttrs(this.mFlightIdentifierAttrs);
        if (this.mPagingOption != null) {
            parcel.setStartOffset(this.mPagingOption.getStartOffset());
            parcel.setPageSize(this.mPagingOption.getPageSize());
        }
        return parcel;
    }
}
