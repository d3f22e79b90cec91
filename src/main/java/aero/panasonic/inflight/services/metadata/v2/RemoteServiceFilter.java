/*
 * Filter for remote-service requests: it adds a media URI, the inherited flight identifier
 * attributes and any paging option to the parcel built by FilterBase.
 */
package aero.panasonic.inflight.services.metadata.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

final class RemoteServiceFilter extends FilterBase {
    private String mediaUri;

    public RemoteServiceFilter() {
    }

    public final void setMediaUri(String mediaUri) {
        this.mediaUri = mediaUri;
    }

    @Override
    public final void clear() {
        // Only the media URI is reset here; FilterBase's own settings are left as they are.
        mediaUri = "";
    }

    @Override
    public final MetadataFilterParcelable toParcelable() {
        MetadataFilterParcelable result = super.toParcelable();
        result.setMediaUri(mediaUri);
        result.setFlightIdentifierAttrs(mFlightIdentifierAttrs);

        if (mPagingOption != null) {
            result.setStartOffset(mPagingOption.getStartOffset());
            result.setPageSize(mPagingOption.getPageSize());
        }

        return result;
    }

}
