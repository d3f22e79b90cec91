/*
 * Pairs a request type with an optional AnalyticsFilterParcelable for the data service's binder.
 * The type travels as its ordinal, or -1 for null, and the filter as a nested parcelable written
 * with writeParcelable, which records the class name so readParcelable can find CREATOR again.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class AnalyticsRequestParcelable implements Parcelable {

    private RequestType requestType;
    private AnalyticsFilterParcelable analyticsFilterParcelable;

    public static final Parcelable.Creator<AnalyticsRequestParcelable> CREATOR = new Parcelable.Creator<AnalyticsRequestParcelable>() {
        @Override
        public AnalyticsRequestParcelable createFromParcel(Parcel parcel) {
            return new AnalyticsRequestParcelable(parcel);
        }

        @Override
        public AnalyticsRequestParcelable[] newArray(int size) {
            return new AnalyticsRequestParcelable[size];
        }
    };

    protected AnalyticsRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        // The filter's own class loader is passed so readParcelable can resolve that class when
        // unparcelling; a null filter written earlier comes back as null.
        analyticsFilterParcelable = parcel.readParcelable(AnalyticsFilterParcelable.class.getClassLoader());
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public AnalyticsFilterParcelable getAnalyticsFilterParcelable() {
        return analyticsFilterParcelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        // The flags are forwarded so the nested filter sees the same write context as its
        // container.
        parcel.writeParcelable(analyticsFilterParcelable, flags);
    }

    @Override
    public String toString() {
        return "AnalyticsRequestParcelable[" + "requestType=" + requestType + ", analyticsFilterParcelable=" + analyticsFilterParcelable + "]";
    }
}
