/*
 * Builds the metadata filter for an image request: it holds one image URI and, when converted for
 * transport, copies that URI and the inherited flight identifier attributes into a new parcelable.
 */
package aero.panasonic.inflight.services.image.v2;

import aero.panasonic.inflight.services.ifedataservice.aidl.MetadataFilterParcelable;

final class ImageFilter extends FilterBase
{
    private String imageUri;

    public ImageFilter()
    {
    }

    public final String getImageUri()
    {
        return imageUri;
    }

    public final void setImageUri(String imageUri)
    {
        this.imageUri = imageUri;
    }

    @Override
    public final MetadataFilterParcelable toParcelable()
    {
        MetadataFilterParcelable parcelable = new MetadataFilterParcelable();
        parcelable.setFlightIdentifierAttrs(mFlightIdentifierAttrs);
        parcelable.setMediaUri(imageUri);
        return parcelable;
    }
}
