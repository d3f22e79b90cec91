/*
 * Carries the RequestType of an ExConnect request across the data service's binder;
 * RequestBase.toParcelable builds it with the public constructor. writeToParcel stores the type as
 * one int, and the Parcel constructor, used by CREATOR, restores it.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class ExConnectRequestParcelable implements Parcelable {

    private RequestType requestType;

    public static final Parcelable.Creator<ExConnectRequestParcelable> CREATOR = new Parcelable.Creator<ExConnectRequestParcelable>() {
        @Override
        public ExConnectRequestParcelable createFromParcel(Parcel parcel) {
            return new ExConnectRequestParcelable(parcel);
        }

        @Override
        public ExConnectRequestParcelable[] newArray(int size) {
            return new ExConnectRequestParcelable[size];
        }
    };

    /**
     * The public constructor is the sending side's entry point; the type may be null and is then
     * written as -1.
     */
    public ExConnectRequestParcelable(RequestType requestType) {
        this.requestType = requestType;
    }

    protected ExConnectRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        // A negative id restores null; otherwise the id indexes RequestType.values(), so both
        // processes must share the enum order.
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
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
    }

    @Override
    public String toString() {
        return "ExConnectRequestParcelable[" + "requestType=" + requestType + "]";
    }
}
