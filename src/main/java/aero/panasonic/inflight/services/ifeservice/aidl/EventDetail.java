package aero.panasonic.inflight.services.ifeservice.aidl;

import aero.panasonic.inflight.services.systemevents.SystemV1Events;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * One system event as IfeService hands it to its subscribers. A detail crosses the binder as its
 * serialized form, so each subclass arrives as itself, with its own fields.
 */
public class EventDetail implements Parcelable, Serializable {

    private static final long serialVersionUID = 1L;

    public static final Parcelable.Creator<EventDetail> CREATOR = new Parcelable.Creator<EventDetail>() {
        @Override
        public EventDetail createFromParcel(Parcel parcel) {
            return (EventDetail) parcel.readSerializable();
        }

        @Override
        public EventDetail[] newArray(int size) {
            return new EventDetail[size];
        }
    };

    /** Which system event this is. */
    public SystemV1Events myEventId;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeSerializable(this);
    }

    @Override
    public String toString() {
        return "EventDetail [myEventId=" + myEventId + "]";
    }
}
