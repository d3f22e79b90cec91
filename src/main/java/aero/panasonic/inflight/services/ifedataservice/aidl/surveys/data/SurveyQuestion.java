package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A survey question as the server lists it ({"id", "required", "questions": nested questions, ...}),
 * with the answers saved for it on this device.
 */
public class SurveyQuestion {
    private final JSONObject json;
    private final List<SurveyQuestion> questions = new ArrayList<>();
    private ArrayList<SurveySavedAnswer> savedAnswer;

    SurveyQuestion(JSONObject json) throws JSONException {
        this.json = json;
        JSONArray nested = json.optJSONArray("questions");
        for (int i = 0; nested != null && i < nested.length(); i++) {
            questions.add(new SurveyQuestion(nested.getJSONObject(i)));
        }
    }

    int getId() {
        return json.optInt("id", -1);
    }

    public boolean getRequired() {
        return json.optBoolean("required", false);
    }

    public ArrayList<SurveySavedAnswer> getSavedAnswer() {
        return savedAnswer;
    }

    public void setSavedAnswer(ArrayList<SurveySavedAnswer> savedAnswer) {
        this.savedAnswer = savedAnswer;
    }

    /** Whether this question or one nested in it has the id. */
    public boolean contains(int id) {
        return getQuestion(id) != null;
    }

    /** This question or the nested one with the id, or null. */
    public SurveyQuestion getQuestion(int id) {
        if (getId() == id) {
            return this;
        }
        for (SurveyQuestion question : questions) {
            SurveyQuestion found = question.getQuestion(id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The answers of this question and of its nested ones, each {"questionId", "answerId", ...}. */
    void collectAnswers(JSONArray answers) throws JSONException {
        if (savedAnswer != null) {
            for (SurveySavedAnswer answer : savedAnswer) {
                answers.put(answer.toJson().put("questionId", getId()));
            }
        }
        for (SurveyQuestion question : questions) {
            question.collectAnswers(answers);
        }
    }

    JSONObject toJson() {
        return json;
    }
}
