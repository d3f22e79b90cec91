/*
 * Wraps one survey page's JSON and builds its SurveyQuestion tree when constructed. toPostJson
 * walks that tree and gathers every saved answer, including those on nested questions, into the
 * submission object. Parcelling sends only the original JSON, so saved answers stay on the side
 * that set them.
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
 * One page of a survey: a collection of questions, {"id", "questions": [...]}. It crosses the
 * binder as its JSON.
 */
public class SurveyQuestionCollection implements Parcelable {
    /**
     * Kept unchanged; both toJson and the collection id come from it.
     */
    private final JSONObject json;
    private final List<SurveyQuestion> questions = new ArrayList<>();

    public static final Parcelable.Creator<SurveyQuestionCollection> CREATOR = new Parcelable.Creator<SurveyQuestionCollection>() {
        @Override
        public SurveyQuestionCollection createFromParcel(Parcel parcel) {
            try {
                // Invalid JSON from the parcel becomes IllegalArgumentException, since a Creator
                // cannot throw checked exceptions.
                return new SurveyQuestionCollection(new JSONObject(parcel.readString()));
            } catch (JSONException e) {
                throw new IllegalArgumentException(e);
            }
        }

        @Override
        public SurveyQuestionCollection[] newArray(int size) {
            return new SurveyQuestionCollection[size];
        }
    };

    public SurveyQuestionCollection(JSONObject json) throws JSONException {
        this.json = json;
        // A missing "questions" array leaves the page empty instead of failing.
        JSONArray array = json.optJSONArray("questions");
        for (int i = 0; array != null && i < array.length(); i++) {
            questions.add(new SurveyQuestion(array.getJSONObject(i)));
        }
    }

    public List<SurveyQuestion> getQuestions() {
        return questions;
    }

    public String toJson() {
        return json.toString();
    }

    /** The collection's answers for submitting: {"collectionId", "answers": [...]}. */
    public JSONObject toPostJson() throws JSONException {
        // Answers are gathered in question order, each question's own answers before those of its
        // nested questions.
        JSONArray answers = new JSONArray();
        for (SurveyQuestion question : questions) {
            question.collectAnswers(answers);
        }
        // For example, collection id 7 whose question 3 holds a saved answer 12 with null texts
        // gives {"collectionId":7,"answers":[{"answerId":12,"questionId":3}]}. putOpt drops the
        // null text fields, and a missing id gives -1.
        return new JSONObject().put("collectionId", json.optInt("id", -1)).put("answers", answers);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The reply to getQuestions carries this single string.
        parcel.writeString(toJson());
    }
}
