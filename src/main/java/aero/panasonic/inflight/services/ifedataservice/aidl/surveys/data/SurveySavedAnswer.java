package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.AbstractAnswerParcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An answer saved for a survey question: the chosen answer, its text and any "other" text.
 */
public class SurveySavedAnswer {
    private final int answerId;
    private final String text;
    private final String otherText;

    public SurveySavedAnswer(AbstractAnswerParcelable answer) {
        answerId = answer.getAnswerId();
        text = answer.getAnswerText();
        otherText = answer.getOtherAnswerText();
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("answerId", answerId).putOpt("text", text).putOpt("otherText", otherText);
    }
}
