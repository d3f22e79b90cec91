/*
 * Describes a component upload request for the data service's binder: its type, a
 * ComponentFilterParcelable listing the files, a request id and a byte size. The Parcel
 * constructor reads the four values in the order writeToParcel writes them, with the type as its
 * ordinal or -1 for null and the filter nested through writeParcelable.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class ComponentRequestParcelable implements Parcelable {

    private RequestType requestType;
    private ComponentFilterParcelable componentFilterParcelable;
    private String requestId;
    private long requestSizeInBytes;

    public static final Parcelable.Creator<ComponentRequestParcelable> CREATOR = new Parcelable.Creator<ComponentRequestParcelable>() {
        @Override
        public ComponentRequestParcelable createFromParcel(Parcel parcel) {
            return new ComponentRequestParcelable(parcel);
        }

        @Override
        public ComponentRequestParcelable[] newArray(int size) {
            return new ComponentRequestParcelable[size];
        }
    };

    protected ComponentRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        // A negative id gives a null type; other values index RequestType.values(), so sender and
        // receiver must share one enum order.
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        // The nested read uses the filter class's loader so its CREATOR can be found; a null
        // filter round-trips as null.
        componentFilterParcelable = parcel.readParcelable(ComponentFilterParcelable.class.getClassLoader());
        requestId = parcel.readString();
        requestSizeInBytes = parcel.readLong();
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public ComponentFilterParcelable getComponentFilterParcelable() {
        return componentFilterParcelable;
    }

    public String getRequestId() {
        return requestId;
    }

    public long getRequestSizeInBytes() {
        return requestSizeInBytes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        parcel.writeParcelable(componentFilterParcelable, flags);
        parcel.writeString(requestId);
        // Written with writeLong and read with readLong, so the full 64-bit size survives the
        // trip.
        parcel.writeLong(requestSizeInBytes);
    }

    @Override
    public String toString() {
        return "ComponentRequestParcelable[" + "requestType=" + requestType + ", componentFilterParcelable=" + componentFilterParcelable + ", requestId=" + requestId + ", requestSizeInBytes=" + requestSizeInBytes + "]";
    }
}
