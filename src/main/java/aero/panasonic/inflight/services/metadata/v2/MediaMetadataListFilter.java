/*
 * Carries lists of media URIs and parent media URIs to the metadata service. Each list is sent
 * both as a list and as a comma-joined string, together with the flight attributes, the paging
 * window and the requested fields. toParcelable reads the lists as they stand at the moment it is
 * called.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

import java.util.ArrayList;
import java.util.List;

final class MediaMetadataListFilter extends FilterBase {

    private List<String> mediaUris;
    private List<String> parentMediaUris;

    public MediaMetadataListFilter() {
    }

    /**
     * Puts a comma only before the second and later items: ["a", "b", "c"] gives "a,b,c", a single
     * item gives that item, and an empty list gives an empty string.
     */
    private static String joinWithCommas(final List<String> parentMediaUris) {
        String output = "";
        boolean start = true;
        for (String uri : parentMediaUris) {
            if (!start) {
                output += ",";
            }
            start = false;
            output += uri;
        }
        return output;
    }

    public final List<String> getMediaUris() {
        return this.mediaUris;
    }

    @Override
    public final void clear() {
        this.mediaUris = new ArrayList<String>();
    }

    public final void setParentMediaUris(final List<String> parentMediaUris) {
        this.parentMediaUris = parentMediaUris;
    }

    public final void setMediaUris(final List<String> mediaUris) {
        this.mediaUris = mediaUris;
    }

    @Override
    public final MetadataFilterParcelable toParcelable() {
        final MetadataFilterParcelable parcel = super.toParcelable();
        parcel.setMediaUri(joinWithCommas(this.mediaUris));
        parcel.setFlightIdentifierAttrs(this.mFlightIdentifierAttrs);
        parcel.setMediaUriList(this.mediaUris);
        parcel.setParentMediaUriList(this.parentMediaUris);
        // The joined parent URI string is set only for a non-empty list, while the raw parent list
        // above is passed even when null or empty.
        if (parentMediaUris != null && !parentMediaUris.isEmpty()) {
            parcel.setParentMediaUri(joinWithCommas(this.parentMediaUris));
        }
        if (this.mPagingOption != null) {
            parcel.setStartOffset(this.mPagingOption.getStartOffset());
            parcel.setPageSize(this.mPagingOption.getPageSize());
        }
        // Requested fields go out as one comma-joined string, and only when at least one is
        // present.
        if (mRequestedFields != null && !mRequestedFields.isEmpty()) {
            parcel.setRequestedFields(join(mRequestedFields, ","));
        }
        return parcel;
    }
}
