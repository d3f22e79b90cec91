/*
 * Sends a request type plus an ICAO airport code over the data service's binder. The Parcel
 * constructor reads the type int and then the code string in the same order writeToParcel writes
 * them; changing one side without the other shifts every later field.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class AirportInfoRequestParcelable implements Parcelable {

    private RequestType requestType;
    private String icaoCode;

    public static final Parcelable.Creator<AirportInfoRequestParcelable> CREATOR = new Parcelable.Creator<AirportInfoRequestParcelable>() {
        @Override
        public AirportInfoRequestParcelable createFromParcel(Parcel parcel) {
            return new AirportInfoRequestParcelable(parcel);
        }

        @Override
        public AirportInfoRequestParcelable[] newArray(int size) {
            return new AirportInfoRequestParcelable[size];
        }
    };

    protected AirportInfoRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        // -1 stands for a null type; any other value is an ordinal into RequestType.values(), so
        // an id past the last constant throws ArrayIndexOutOfBoundsException.
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        icaoCode = parcel.readString();
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getIcaoCode() {
        return icaoCode;
    }

    /**
     * The only mutable field; the type is fixed once the object is read from a parcel.
     */
    public void setIcaoCode(String icaoCode) {
        this.icaoCode = icaoCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        parcel.writeString(icaoCode);
    }

    @Override
    public String toString() {
        return "AirportInfoRequestParcelable[" + "requestType=" + requestType + ", icaoCode=" + icaoCode + "]";
    }
}
