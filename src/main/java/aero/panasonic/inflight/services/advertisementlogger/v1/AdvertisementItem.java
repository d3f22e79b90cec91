/*
 * Holds one advertisement's identifiers plus an event type and elapsed duration; ImpressionRequest
 * packs it into its parcelable. The id, zone path and destination fields are fixed at
 * construction. Only language, event type and elapsed duration can change afterwards.
 */
package aero.panasonic.inflight.services.advertisementlogger.v1;

import aero.panasonic.inflight.services.utils.Log;

/**
 * Advertisement item
 */
public class AdvertisementItem {

    /**
     * Instance field used as the prefix in toString.
     */
    private String TAG = AdvertisementItem.class.getSimpleName();

    /**
     * These defaults are empty, so an item built with the no-argument constructor fails the
     * controller's non-empty id and zone path check and is never sent.
     */
    private String mAdvertisementId = "";
    private String mZonePath = "";
    private String mDestinationType = "";
    private String mDestinationName = "";
    private String mLanguage = "";
    /**
     * Stays -1 until setElapsedDuration is called; likewise the event type stays START until
     * setEventType is called.
     */
    private long mElapsedDuration = -1;
    private AdEventType mEventType = AdEventType.START;

    public AdvertisementItem() {
    }

    /**
     * Advertisement entity extracted from an IFE content
     *
     * @param adId                Advertisement ID associated with the advertisement
     * @param zonePath            Zone path where the advertisement is placed
     * @param destinationType     Destination type of the advertisement
     * @param destinationName     Destination name of the advertisement
     * @param mLanguage           Content language
     */
    public AdvertisementItem(String adId, String zonePath, String destinationType,
                             String destinationName, String mLanguage) {

        // No null checks are done here. A null id or zone path is accepted and only rejected later
        // in AdLoggerController.logImpression.
        mAdvertisementId = adId;
        mZonePath = zonePath;
        mDestinationType = destinationType;
        mDestinationName = destinationName;
        this.mLanguage = mLanguage;

        String advertisementItemData = "AdvertisementItem: " + adId + ", " + zonePath + ", "
                + destinationName + ", " + destinationType + ", " + mLanguage;

        Log.v("AdvertisementItem", advertisementItemData);
    }

    public String getAdvertisementId() {
        return mAdvertisementId;
    }

    public String getDestinationName() {
        return mDestinationName;
    }

    public String getDestinationType() {
        return mDestinationType;
    }

    public long getElapsedDuration() {
        return mElapsedDuration;
    }

    public AdEventType getEventType() {
        return mEventType;
    }

    public String getLanguage() {
        return mLanguage;
    }

    public String getZonePath() {
        return mZonePath;
    }

    public void setElapsedDuration(long elapsedDuration) {
        this.mElapsedDuration = elapsedDuration;
    }

    public void setEventType(AdEventType eventType) {
        this.mEventType = eventType;
    }

    public void setLanguage(String language) {
        this.mLanguage = language;
    }

    @Override
    public String toString() {
        // Only the id, language, event type and duration are printed; the zone path and
        // destination fields are omitted.
        return TAG
                + ": adId: " + mAdvertisementId
                + ", Language: " + mLanguage
                + ", Event type: " + mEventType
                + ", Elapsed duration: " + mElapsedDuration;
    }
}
