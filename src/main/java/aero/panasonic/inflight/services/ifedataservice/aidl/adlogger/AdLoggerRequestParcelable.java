/*
 * Copies the fields of an AdvertisementItem into flat values so they can be written to a Parcel
 * and rebuilt on the service side: the request type as an ordinal, the event type as an int, four
 * strings and a long duration. The caller uses the item constructor, and CREATOR uses the Parcel
 * constructor. All fields are final, so an instance never changes after either one.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.adlogger;

import aero.panasonic.inflight.services.advertisementlogger.v1.AdvertisementItem;
import aero.panasonic.inflight.services.utils.RequestType;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One advertisement event to be logged, handed to the ad logger service over its binder. The
 * event type travels as the AdEventType ordinal (-1 when absent).
 */
public class AdLoggerRequestParcelable implements Parcelable {
    private final RequestType requestType;
    private final String adId;
    private final String zonePath;
    private final String destinationType;
    private final String language;
    private final int eventType;
    private final long elapsedDuration;

    public static final Parcelable.Creator<AdLoggerRequestParcelable> CREATOR = new Parcelable.Creator<AdLoggerRequestParcelable>() {
        @Override
        public AdLoggerRequestParcelable createFromParcel(Parcel parcel) {
            return new AdLoggerRequestParcelable(parcel);
        }

        @Override
        public AdLoggerRequestParcelable[] newArray(int size) {
            return new AdLoggerRequestParcelable[size];
        }
    };

    /**
     * Copies values out of item, so the parcel does not hold item itself; item must be non-null,
     * or the first getter call throws NullPointerException.
     */
    public AdLoggerRequestParcelable(RequestType requestType, AdvertisementItem item) {
        this.requestType = requestType;
        adId = item.getAdvertisementId();
        zonePath = item.getZonePath();
        destinationType = item.getDestinationType();
        language = item.getLanguage();
        eventType = item.getEventType() != null ? item.getEventType().ordinal() : -1;
        elapsedDuration = item.getElapsedDuration();
    }

    /**
     * Reads in writeToParcel's order: request type, adId, zonePath, destinationType, language,
     * eventType, elapsedDuration; the long must be read with readLong to match writeLong.
     */
    protected AdLoggerRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        adId = parcel.readString();
        zonePath = parcel.readString();
        destinationType = parcel.readString();
        language = parcel.readString();
        // Kept as the raw int, so -1 stays -1 and getEventType returns it as is.
        eventType = parcel.readInt();
        elapsedDuration = parcel.readLong();
    }

    public String getAdId() {
        return adId;
    }

    public String getZonePath() {
        return zonePath;
    }

    public String getDestinationType() {
        return destinationType;
    }

    public String getLanguage() {
        return language;
    }

    public int getEventType() {
        return eventType;
    }

    public long getElapsedDuration() {
        return elapsedDuration;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(requestType != null ? requestType.ordinal() : -1);
        parcel.writeString(adId);
        parcel.writeString(zonePath);
        parcel.writeString(destinationType);
        parcel.writeString(language);
        parcel.writeInt(eventType);
        parcel.writeLong(elapsedDuration);
    }
}
