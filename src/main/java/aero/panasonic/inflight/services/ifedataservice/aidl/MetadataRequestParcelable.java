/*
 * Pairs a request type, kept as its int ordinal, with an optional MetadataFilterParcelable, and
 * carries both across a binder with the filter nested as a Parcelable.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A metadata request: its type, by id, and its filter.
 */
public class MetadataRequestParcelable implements Parcelable {

    /**
     * Stored unchecked, and resolved to a RequestType only when getRequestType is called.
     */
    private int requestTypeId;
    private MetadataFilterParcelable metadataFilterParcelable;

    public static final Parcelable.Creator<MetadataRequestParcelable> CREATOR = new Parcelable.Creator<MetadataRequestParcelable>() {
        @Override
        public MetadataRequestParcelable createFromParcel(Parcel parcel) {
            return new MetadataRequestParcelable(parcel);
        }

        @Override
        public MetadataRequestParcelable[] newArray(int size) {
            return new MetadataRequestParcelable[size];
        }
    };

    public MetadataRequestParcelable(int requestTypeId, MetadataFilterParcelable metadataFilterParcelable) {
        this.requestTypeId = requestTypeId;
        this.metadataFilterParcelable = metadataFilterParcelable;
    }

    protected MetadataRequestParcelable(Parcel parcel) {
        requestTypeId = parcel.readInt();
        // readParcelable uses the filter class's loader to find its CREATOR, and a null filter
        // written by writeParcelable reads back as null.
        metadataFilterParcelable = parcel.readParcelable(MetadataFilterParcelable.class.getClassLoader());
    }

    public RequestType getRequestType() {
        // Resolved by ordinal on every call with no bounds check, so -1 or any id at or past
        // values().length throws ArrayIndexOutOfBoundsException here rather than at construction.
        return RequestType.values()[requestTypeId];
    }

    public MetadataFilterParcelable getMetadataFilterParcelable() {
        return metadataFilterParcelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestTypeId);
        // Passes flags on to the nested filter and writes its class name ahead of it so that
        // readParcelable can find the creator.
        parcel.writeParcelable(metadataFilterParcelable, flags);
    }

    @Override
    public String toString() {
        return "MetadataRequestParcelable[" + "requestTypeId=" + requestTypeId + ", " + "metadataFilterParcelable=" + metadataFilterParcelable + "]";
    }
}
