/*
 * Holds one int, isGround, which is written to and read from a Parcel unchanged so a routes
 * request can carry it across a binder call; objects are built only from a Parcel via CREATOR.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Filter of a routes request: whether it goes to the ground server (1) or the aircraft's.
 */
public class RoutesFilterParcelable implements Parcelable {

    private int isGround;

    public static final Parcelable.Creator<RoutesFilterParcelable> CREATOR = new Parcelable.Creator<RoutesFilterParcelable>() {
        @Override
        public RoutesFilterParcelable createFromParcel(Parcel parcel) {
            return new RoutesFilterParcelable(parcel);
        }

        @Override
        public RoutesFilterParcelable[] newArray(int size) {
            return new RoutesFilterParcelable[size];
        }
    };

    protected RoutesFilterParcelable(Parcel parcel) {
        // Stored as read; no check limits it to 0 or 1, so any int the sender wrote comes through.
        isGround = parcel.readInt();
    }

    public int getIsGround() {
        return isGround;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(isGround);
    }

    @Override
    public String toString() {
        return "RoutesFilterParcelable[" + "isGround=" + isGround + "]";
    }
}
