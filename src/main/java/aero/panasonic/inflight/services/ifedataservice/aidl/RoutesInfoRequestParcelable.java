/*
 * Bundles a request type with a nested RoutesFilterParcelable for a routes request sent over a
 * binder. The type goes as its ordinal (-1 for null), and the filter follows it in the same
 * Parcel, written and read through the Parcel's own nested-parcelable methods.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class RoutesInfoRequestParcelable implements Parcelable {

    private RequestType requestType;
    private RoutesFilterParcelable routesFilterParcelable;

    public static final Parcelable.Creator<RoutesInfoRequestParcelable> CREATOR = new Parcelable.Creator<RoutesInfoRequestParcelable>() {
        @Override
        public RoutesInfoRequestParcelable createFromParcel(Parcel parcel) {
            return new RoutesInfoRequestParcelable(parcel);
        }

        @Override
        public RoutesInfoRequestParcelable[] newArray(int size) {
            return new RoutesInfoRequestParcelable[size];
        }
    };

    protected RoutesInfoRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        // readParcelable needs a class loader that can find RoutesFilterParcelable's CREATOR; it
        // returns null when the sender wrote a null filter.
        routesFilterParcelable = parcel.readParcelable(RoutesFilterParcelable.class.getClassLoader());
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public RoutesFilterParcelable getRoutesFilterParcelable() {
        return routesFilterParcelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        // Writes the filter's class name before its fields, which lets readParcelable pick the
        // right CREATOR; flags are passed through unchanged.
        parcel.writeParcelable(routesFilterParcelable, flags);
    }

    @Override
    public String toString() {
        return "RoutesInfoRequestParcelable[" + "requestType=" + requestType + ", routesFilterParcelable=" + routesFilterParcelable + "]";
    }
}
