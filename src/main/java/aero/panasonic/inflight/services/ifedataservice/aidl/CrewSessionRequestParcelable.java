/*
 * Carries a crew session request type and a Bundle of session filter values across the data
 * service's binder. writeToParcel writes the type's ordinal, or -1, and then the Bundle; the
 * Parcel constructor, used by CREATOR, reads them back in the same order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class CrewSessionRequestParcelable implements Parcelable {

    private RequestType requestType;
    /**
     * A Bundle, so its contents are whatever keys the sender placed in it; this class neither
     * fills nor checks them.
     */
    private Bundle sessionFilterParcelable;

    public static final Parcelable.Creator<CrewSessionRequestParcelable> CREATOR = new Parcelable.Creator<CrewSessionRequestParcelable>() {
        @Override
        public CrewSessionRequestParcelable createFromParcel(Parcel parcel) {
            return new CrewSessionRequestParcelable(parcel);
        }

        @Override
        public CrewSessionRequestParcelable[] newArray(int size) {
            return new CrewSessionRequestParcelable[size];
        }
    };

    protected CrewSessionRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        // Passing this class's loader lets the Bundle resolve custom Parcelable values once it is
        // unparcelled; a null Bundle reads back as null.
        sessionFilterParcelable = parcel.readBundle(getClass().getClassLoader());
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public Bundle getSessionFilterParcelable() {
        return sessionFilterParcelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        parcel.writeBundle(sessionFilterParcelable);
    }

    @Override
    public String toString() {
        return "CrewSessionRequestParcelable[" + "requestType=" + requestType + ", sessionFilterParcelable=" + sessionFilterParcelable + "]";
    }
}
