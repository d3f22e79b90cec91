/*
 * Carries a recommendation request's type, filters, seat and limits across Binder as a Parcelable.
 * In the code shown, instances are built only from a Parcel, through CREATOR or the protected
 * constructor, and are read back through getters. writeToParcel and the Parcel constructor must
 * handle the same fields in the same order. IRecommendationService.Stub reads a request straight
 * out of the transaction parcel, so any mismatch shifts every later field.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.recommendation.requestparcelable;

import aero.panasonic.inflight.services.utils.RequestType;
import android.os.Parcel;
import android.os.Parcelable;
import java.util.List;

/**
 * A recommendation request and its parameters.
 */
public class RecommendationRequestParcelable implements Parcelable {

    /**
     * Sent as its ordinal, with -1 for null, so both ends need RequestType constants declared in
     * the same order.
     */
    private RequestType requestType;
    private String contentType;
    /**
     * These lists may be null: writeStringList records null distinctly, and createStringArrayList
     * rebuilds it as null.
     */
    private List<String> blackListedMediaUris;
    private List<String> categories;
    private List<String> mediaUris;
    private String pairedSeatNumber;
    private int maxRating;
    private int mediaResponseLimit;
    private int popularMediaResponseLimit;
    private int recommendedMediaResponseLimit;
    private String responseFields;

    public static final Parcelable.Creator<RecommendationRequestParcelable> CREATOR = new Parcelable.Creator<RecommendationRequestParcelable>() {
        @Override
        public RecommendationRequestParcelable createFromParcel(Parcel parcel) {
            return new RecommendationRequestParcelable(parcel);
        }

        @Override
        public RecommendationRequestParcelable[] newArray(int size) {
            return new RecommendationRequestParcelable[size];
        }
    };

    /**
     * Protected, so outside a subclass, instances come only through CREATOR.
     */
    protected RecommendationRequestParcelable(Parcel parcel) {
        int requestTypeId = parcel.readInt();
        // Decodes the request type: -1 gives null, and any other value indexes
        // RequestType.values(). For example, ordinal 2 written by the sender becomes values()[2]
        // here.
        requestType = requestTypeId < 0 ? null : RequestType.values()[requestTypeId];
        contentType = parcel.readString();
        // Each list comes back as a new ArrayList, or as null when the sender wrote a null list.
        blackListedMediaUris = parcel.createStringArrayList();
        categories = parcel.createStringArrayList();
        mediaUris = parcel.createStringArrayList();
        pairedSeatNumber = parcel.readString();
        maxRating = parcel.readInt();
        mediaResponseLimit = parcel.readInt();
        popularMediaResponseLimit = parcel.readInt();
        recommendedMediaResponseLimit = parcel.readInt();
        responseFields = parcel.readString();
    }

    public RequestType getRequestType() {
        return requestType;
    }

    public String getContentType() {
        return contentType;
    }

    public List<String> getBlackListedMediaUris() {
        return blackListedMediaUris;
    }

    public List<String> getCategories() {
        return categories;
    }

    public List<String> getMediaUris() {
        return mediaUris;
    }

    public String getPairedSeatNumber() {
        return pairedSeatNumber;
    }

    public int getMaxRating() {
        return maxRating;
    }

    public int getMediaResponseLimit() {
        return mediaResponseLimit;
    }

    public int getPopularMediaResponseLimit() {
        return popularMediaResponseLimit;
    }

    public int getRecommendedMediaResponseLimit() {
        return recommendedMediaResponseLimit;
    }

    public String getResponseFields() {
        return responseFields;
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A null request type is encoded as -1, the value the Parcel constructor maps back to
        // null.
        parcel.writeInt(requestType == null ? -1 : requestType.ordinal());
        parcel.writeString(contentType);
        parcel.writeStringList(blackListedMediaUris);
        parcel.writeStringList(categories);
        parcel.writeStringList(mediaUris);
        parcel.writeString(pairedSeatNumber);
        parcel.writeInt(maxRating);
        parcel.writeInt(mediaResponseLimit);
        parcel.writeInt(popularMediaResponseLimit);
        parcel.writeInt(recommendedMediaResponseLimit);
        parcel.writeString(responseFields);
    }

    @Override
    public String toString() {
        // Lists print through their own toString, and null fields print as null.
        return "RecommendationRequestParcelable[" + "requestType=" + requestType + ", " + "contentType=" + contentType + ", " + "blackListedMediaUris=" + blackListedMediaUris + ", " + "categories=" + categories + ", " + "mediaUris=" + mediaUris + ", " + "pairedSeatNumber=" + pairedSeatNumber + ", " + "maxRating=" + maxRating + ", " + "mediaResponseLimit=" + mediaResponseLimit + ", " + "popularMediaResponseLimit=" + popularMediaResponseLimit + ", " + "recommendedMediaResponseLimit=" + recommendedMediaResponseLimit + ", " + "responseFields=" + responseFields + "]";
    }
}
