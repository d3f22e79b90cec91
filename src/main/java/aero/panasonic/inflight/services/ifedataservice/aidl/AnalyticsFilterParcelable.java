/*
 * Holds two strings, a type and a destination screen, carried as a filter inside
 * AnalyticsRequestParcelable. Both are written and read as plain strings in the same order, and a
 * null string survives the round trip as null.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class AnalyticsFilterParcelable implements Parcelable {

    private String type;
    private String destinationScreen;

    public static final Parcelable.Creator<AnalyticsFilterParcelable> CREATOR = new Parcelable.Creator<AnalyticsFilterParcelable>() {
        @Override
        public AnalyticsFilterParcelable createFromParcel(Parcel parcel) {
            return new AnalyticsFilterParcelable(parcel);
        }

        @Override
        public AnalyticsFilterParcelable[] newArray(int size) {
            return new AnalyticsFilterParcelable[size];
        }
    };

    protected AnalyticsFilterParcelable(Parcel parcel) {
        // Read order must match writeToParcel: type first, then destinationScreen; swapping either
        // side silently exchanges the two values, since both are strings.
        type = parcel.readString();
        destinationScreen = parcel.readString();
    }

    public String getType() {
        return type;
    }

    public String getDestinationScreen() {
        return destinationScreen;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(type);
        parcel.writeString(destinationScreen);
    }

    @Override
    public String toString() {
        return "AnalyticsFilterParcelable[" + "type=" + type + ", " + "destinationScreen=" + destinationScreen + "]";
    }
}
