/*
 * Sends an EPG request type with a Bundle of EPG filter values over the data service's binder. The
 * type goes first as its ordinal, or -1 for null, then the Bundle; the Parcel constructor reads in
 * that order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class EPGRequestParcelable implements Parcelable {

    private RequestType requestType;
    private Bundle epgFilterParcelable;

    public static final Parcelable.Creator<EPGRequestParcelable> CREATOR = new Parcelable.Creator<EPGRequestParcelable>() {
        @Override
        public EPGRequestParcelable createFromParcel(Parcel parcel) {
            return new EPGRequestParcelable(parcel);
        }

        @Override
        public EPGRequestParcelable[] newArray(int size) {
            return new EPGRequestParcelable[size];
        }
    };

    protected EPGRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        // For example, a written 0 gives RequestType.values()[0] and -1 gives null; sender and
        // receiver must agree on enum order.
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        // The class loader is needed if the Bundle holds custom Parcelable values; a null Bundle
        // comes back as null.
        epgFilterParcelable = parcel.readBundle(getClass().getClassLoader());
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public Bundle getEPGFilterParcelable() {
        return epgFilterParcelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        parcel.writeBundle(epgFilterParcelable);
    }

    @Override
    public String toString() {
        return "EPGRequestParcelable[" + "requestType=" + requestType + ", epgFilterParcelable=" + epgFilterParcelable + "]";
    }
}
