/*
 * Holds the summary JSON as received, without parsing any of its fields. writeToParcel and
 * toString both produce that JSON text, and CREATOR parses the text back into a JSONObject. A
 * string that is not valid JSON makes unparcelling throw IllegalArgumentException.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's survey summary answer, kept as it came; it crosses the binder as its JSON.
 */
public class SurveySummaryList implements Parcelable {
    /**
     * Kept whole, so every field the server sent survives the binder crossing.
     */
    private final JSONObject json;

    public static final Parcelable.Creator<SurveySummaryList> CREATOR = new Parcelable.Creator<SurveySummaryList>() {
        @Override
        public SurveySummaryList createFromParcel(Parcel parcel) {
            try {
                return new SurveySummaryList(new JSONObject(parcel.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public SurveySummaryList[] newArray(int size) {
            return new SurveySummaryList[size];
        }
    };

    public SurveySummaryList(JSONObject json) throws JSONException {
        this.json = json;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(json.toString());
    }

    @Override
    public String toString() {
        // The same text that is written to the parcel.
        return json.toString();
    }
}
