/*
 * Carries an external TV metadata request across the data service's binder: a RequestType, a
 * station id and an image URL. Three public constructors fill progressively more fields. The
 * Parcel constructor reads the type int, station int and URL string in the order writeToParcel
 * writes them.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * An external TV metadata request: its type, the station and, for images, the image URL.
 */
public class ExtvMetadataRequestParcelable implements Parcelable {

    private RequestType requestType;
    /**
     * Left at 0 by the one-argument constructor, and that 0 is written to the parcel like any
     * other id.
     */
    private int stationId;
    private String imageUrl;

    public static final Parcelable.Creator<ExtvMetadataRequestParcelable> CREATOR = new Parcelable.Creator<ExtvMetadataRequestParcelable>() {
        @Override
        public ExtvMetadataRequestParcelable createFromParcel(Parcel parcel) {
            return new ExtvMetadataRequestParcelable(parcel);
        }

        @Override
        public ExtvMetadataRequestParcelable[] newArray(int size) {
            return new ExtvMetadataRequestParcelable[size];
        }
    };

    /**
     * imageUrl stays null here and in the two-argument constructor; writeString and readString
     * carry that null through.
     */
    public ExtvMetadataRequestParcelable(RequestType requestType) {
        this.requestType = requestType;
    }

    public ExtvMetadataRequestParcelable(RequestType requestType, int stationId) {
        this.requestType = requestType;
        this.stationId = stationId;
    }

    public ExtvMetadataRequestParcelable(RequestType requestType, int stationId, String imageUrl) {
        this.requestType = requestType;
        this.stationId = stationId;
        this.imageUrl = imageUrl;
    }

    protected ExtvMetadataRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        // -1 marks a null type; any other value is an ordinal into RequestType.values(), e.g. 4
        // gives the fifth constant.
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        stationId = parcel.readInt();
        imageUrl = parcel.readString();
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public int getStationId() {
        return stationId;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        // Always written, even when no station was given.
        parcel.writeInt(stationId);
        parcel.writeString(imageUrl);
    }

    @Override
    public String toString() {
        return "ExtvMetadataRequestParcelable[" + "requestType=" + requestType + ", " + "stationId=" + stationId + ", " + "imageUrl=" + imageUrl + "]";
    }
}
