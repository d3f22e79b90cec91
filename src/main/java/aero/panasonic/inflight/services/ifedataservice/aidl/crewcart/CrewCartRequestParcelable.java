/*
 * Pairs a crew cart request type with a CrewCartFilterParcelable so that ICrewCartService can
 * receive both in one argument. writeToParcel emits the type's ordinal (-1 for null) and then the
 * nested filter, and the Parcel constructor, reached through CREATOR, reads them back in that
 * order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.crewcart;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * A crew cart request: its type and its filter.
 */
public class CrewCartRequestParcelable implements Parcelable {

    private RequestType requestType;
    private CrewCartFilterParcelable filterParcelable;

    public static final Parcelable.Creator<CrewCartRequestParcelable> CREATOR = new Parcelable.Creator<CrewCartRequestParcelable>() {
        @Override
        public CrewCartRequestParcelable createFromParcel(Parcel parcel) {
            return new CrewCartRequestParcelable(parcel);
        }

        @Override
        public CrewCartRequestParcelable[] newArray(int size) {
            return new CrewCartRequestParcelable[size];
        }
    };

    /**
     * Either argument may be null: a null type is sent as -1, and writeParcelable accepts a null
     * filter, which comes back null.
     */
    public CrewCartRequestParcelable(RequestType requestType, CrewCartFilterParcelable filterParcelable) {
        this.requestType = requestType;
        this.filterParcelable = filterParcelable;
    }

    protected CrewCartRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        // The class loader lets readParcelable find CrewCartFilterParcelable.CREATOR from the
        // class name that writeParcelable wrote.
        filterParcelable = parcel.readParcelable(CrewCartFilterParcelable.class.getClassLoader());
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public CrewCartFilterParcelable getFilterParcelable() {
        return filterParcelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        // Flags are forwarded to the filter's own writeToParcel.
        parcel.writeParcelable(filterParcelable, flags);
    }

    @Override
    public String toString() {
        return "CrewCartRequestParcelable[" + "requestType=" + requestType + ", " + "filterParcelable=" + filterParcelable + "]";
    }
}
