/*
 * Packs a pay-per-view request for a binder call: a request type, three optional string parameters
 * and an optional second request type. The public constructors set at most one of param3 and
 * subRequestType. writeToParcel and the Parcel constructor move all five fields in one fixed
 * order: type, param1, param2, param3, sub-type. Enum fields travel as ordinals, with -1 for null.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A pay-per-view request: its type, up to three parameters in the order the request gives them, and for a payment transaction the request it starts.
 */
public class PayPerViewRequestParcelable implements Parcelable {

    private RequestType requestType;
    private String param1;
    private String param2;
    private String param3;
    private RequestType subRequestType;

    public static final Parcelable.Creator<PayPerViewRequestParcelable> CREATOR = new Parcelable.Creator<PayPerViewRequestParcelable>() {
        @Override
        public PayPerViewRequestParcelable createFromParcel(Parcel parcel) {
            return new PayPerViewRequestParcelable(parcel);
        }

        @Override
        public PayPerViewRequestParcelable[] newArray(int size) {
            return new PayPerViewRequestParcelable[size];
        }
    };

    /**
     * Leaves every parameter and subRequestType null, so writeToParcel sends three null strings
     * and -1 for the sub-type.
     */
    public PayPerViewRequestParcelable(RequestType requestType) {
        this.requestType = requestType;
    }

    public PayPerViewRequestParcelable(RequestType requestType, String param1, String param2, String param3) {
        this.requestType = requestType;
        this.param1 = param1;
        this.param2 = param2;
        this.param3 = param3;
    }

    /**
     * The fourth argument goes to subRequestType and param3 stays null. The overload is chosen by
     * whether a String or a RequestType is passed there, so a literal null in that position needs
     * a cast.
     */
    public PayPerViewRequestParcelable(RequestType requestType, String param1, String param2, RequestType subRequestType) {
        this.requestType = requestType;
        this.param1 = param1;
        this.param2 = param2;
        this.subRequestType = subRequestType;
    }

    /**
     * Reads in exactly the order writeToParcel writes; moving one read shifts every later field.
     * Strings may come back null, since Parcel.writeString accepts null.
     */
    protected PayPerViewRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        param1 = parcel.readString();
        param2 = parcel.readString();
        param3 = parcel.readString();
        int subRequestTypeId = parcel.readInt();
        subRequestType = subRequestTypeId < 0 ? null : RequestType.values()[subRequestTypeId];
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getParam1() {
        return param1;
    }

    public String getParam2() {
        return param2;
    }

    public String getParam3() {
        return param3;
    }

    public RequestType getSubRequestType() {
        return subRequestType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        parcel.writeString(param1);
        parcel.writeString(param2);
        parcel.writeString(param3);
        // Written last, so it is read last, after the third string.
        parcel.writeInt(subRequestType == null ? -1 : subRequestType.ordinal());
    }

    @Override
    public String toString() {
        return "PayPerViewRequestParcelable[" + "requestType=" + requestType + ", " + "param1=" + param1 + ", " + "param2=" + param2 + ", " + "param3=" + param3 + ", " + "subRequestType=" + subRequestType + "]";
    }
}
