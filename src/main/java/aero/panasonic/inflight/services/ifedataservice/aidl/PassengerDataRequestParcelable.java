/*
 * Wraps one RequestType for transfer over a binder: writeToParcel turns it into its ordinal, or -1
 * when unset, and the Parcel constructor, reached through CREATOR, turns that int back into the
 * enum.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class PassengerDataRequestParcelable implements Parcelable {

    private RequestType requestType;

    public static final Parcelable.Creator<PassengerDataRequestParcelable> CREATOR = new Parcelable.Creator<PassengerDataRequestParcelable>() {
        @Override
        public PassengerDataRequestParcelable createFromParcel(Parcel parcel) {
            return new PassengerDataRequestParcelable(parcel);
        }

        @Override
        public PassengerDataRequestParcelable[] newArray(int size) {
            return new PassengerDataRequestParcelable[size];
        }
    };

    protected PassengerDataRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        // Reverses writeToParcel: -1 (or any negative) yields null, otherwise the ordinal picks
        // the constant, e.g. 0 gives the first declared RequestType.
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
    }

    public RequestType getRequestType() {
        return requestType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This must stay the only value written, since the constructor reads exactly one int.
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
    }

    @Override
    public String toString() {
        return "PassengerDataRequestParcelable[" + "requestType=" + requestType + "]";
    }
}
