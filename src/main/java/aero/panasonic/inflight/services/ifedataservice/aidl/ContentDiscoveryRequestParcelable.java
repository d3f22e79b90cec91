/*
 * Carries six strings that describe a content discovery request (seat class, content type, tag
 * names, image size selector, image resolution and tags) across a binder. It holds no RequestType.
 * All fields are private and set only in the Parcel constructor, so their values come from a
 * parcel.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A content discovery request: the tags asked for and how their images come.
 */
public class ContentDiscoveryRequestParcelable implements Parcelable {

    private String seatClass;
    private String contentType;
    private String tagNames;
    private String imageSizeSelector;
    private String imageResolution;
    private String tags;

    public static final Parcelable.Creator<ContentDiscoveryRequestParcelable> CREATOR = new Parcelable.Creator<ContentDiscoveryRequestParcelable>() {
        @Override
        public ContentDiscoveryRequestParcelable createFromParcel(Parcel parcel) {
            return new ContentDiscoveryRequestParcelable(parcel);
        }

        @Override
        public ContentDiscoveryRequestParcelable[] newArray(int size) {
            return new ContentDiscoveryRequestParcelable[size];
        }
    };

    protected ContentDiscoveryRequestParcelable(Parcel parcel) {
        // The six reads follow writeToParcel's order exactly; since every field is a string, a
        // mismatch would not fail but would move values into the wrong fields.
        seatClass = parcel.readString();
        contentType = parcel.readString();
        tagNames = parcel.readString();
        imageSizeSelector = parcel.readString();
        imageResolution = parcel.readString();
        tags = parcel.readString();
    }

    public String getSeatClass() {
        return seatClass;
    }

    public String getContentType() {
        return contentType;
    }

    public String getTagNames() {
        return tagNames;
    }

    public String getImageSizeSelector() {
        return imageSizeSelector;
    }

    public String getImageResolution() {
        return imageResolution;
    }

    public String getTags() {
        return tags;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Null strings are allowed; writeString records them and readString gives null back.
        parcel.writeString(seatClass);
        parcel.writeString(contentType);
        parcel.writeString(tagNames);
        parcel.writeString(imageSizeSelector);
        parcel.writeString(imageResolution);
        parcel.writeString(tags);
    }

    @Override
    public String toString() {
        // Lists all six fields by name and value.
        return "ContentDiscoveryRequestParcelable[" + "seatClass=" + seatClass + ", " + "contentType=" + contentType + ", " + "tagNames=" + tagNames + ", " + "imageSizeSelector=" + imageSizeSelector + ", " + "imageResolution=" + imageResolution + ", " + "tags=" + tags + "]";
    }
}
