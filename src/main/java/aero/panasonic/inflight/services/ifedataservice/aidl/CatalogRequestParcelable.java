/*
 * Carries a request type and a Bundle of shopping filter values over the data service's binder.
 * The type is written as its ordinal, or -1 when null, followed by the Bundle; the Parcel
 * constructor reads them back in that order.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable request data handed to the data service over its binder.
 */
public class CatalogRequestParcelable implements Parcelable {

    private RequestType requestType;
    /**
     * Held as a Bundle, so its keys and values are whatever the sender put in; this class does not
     * check them.
     */
    private Bundle shoppingFilterParcelable;

    public static final Parcelable.Creator<CatalogRequestParcelable> CREATOR = new Parcelable.Creator<CatalogRequestParcelable>() {
        @Override
        public CatalogRequestParcelable createFromParcel(Parcel parcel) {
            return new CatalogRequestParcelable(parcel);
        }

        @Override
        public CatalogRequestParcelable[] newArray(int size) {
            return new CatalogRequestParcelable[size];
        }
    };

    protected CatalogRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        // The class loader lets the Bundle unparcel any custom Parcelable values it holds; a null
        // Bundle written by writeBundle reads back as null.
        shoppingFilterParcelable = parcel.readBundle(getClass().getClassLoader());
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public Bundle getShoppingFilterParcelable() {
        return shoppingFilterParcelable;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        parcel.writeBundle(shoppingFilterParcelable);
    }

    @Override
    public String toString() {
        return "CatalogRequestParcelable[" + "requestType=" + requestType + ", shoppingFilterParcelable=" + shoppingFilterParcelable + "]";
    }
}
