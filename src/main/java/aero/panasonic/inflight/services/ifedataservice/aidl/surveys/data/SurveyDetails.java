/*
 * Parses a survey's JSON at construction into its list of question collections and keeps the
 * original JSONObject. Parcelling writes only that JSON string, and CREATOR parses it again, so
 * the receiver rebuilds the collections from scratch. Answers saved on the questions are not part
 * of that JSON, so they do not cross the binder.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A survey as the server details it: {"id", "collections": [...]}. It crosses the binder as its
 * JSON.
 */
public class SurveyDetails implements Parcelable {
    /**
     * The source of truth for the id and for parcelling.
     */
    private final JSONObject json;
    private final List<SurveyQuestionCollection> collections = new ArrayList<>();

    public static final Parcelable.Creator<SurveyDetails> CREATOR = new Parcelable.Creator<SurveyDetails>() {
        @Override
        public SurveyDetails createFromParcel(Parcel parcel) {
            try {
                // A string that is not valid JSON becomes an IllegalArgumentException, because
                // createFromParcel cannot throw checked exceptions.
                return new SurveyDetails(new JSONObject(parcel.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public SurveyDetails[] newArray(int size) {
            return new SurveyDetails[size];
        }
    };

    public SurveyDetails(JSONObject json) throws JSONException {
        this.json = json;
        JSONArray array = json.optJSONArray("collections");
        // A missing or non-array "collections" gives an empty list. An element that is not an
        // object makes getJSONObject throw, and construction fails.
        for (int i = 0; array != null && i < array.length(); i++) {
            collections.add(new SurveyQuestionCollection(array.getJSONObject(i)));
        }
    }

    int getId() {
        // Gives -1 when "id" is absent or not a number.
        return json.optInt("id", -1);
    }

    public List<SurveyQuestionCollection> getCollections() {
        // Returns the live list, so changes made by callers are visible here.
        return collections;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(json.toString());
    }
}
