/*
 * Defines the service-side cursor over one survey. getSurvey picks the concrete holder, which
 * answers whether a next or previous question exists, moves through question collections and
 * reports those results through listeners. saveAnswer records each answer parcel.
 */
package aero.panasonic.inflight.services.surveys.manager;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetails;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestion;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.SurveyRequestParcelable;
import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetPreviousRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsPreviousRequest;

import java.util.List;

/**
 * Walks the questions of one survey on the service side and keeps the answers given so far.
 */
public abstract class SurveyDetailsHolder {

    /**
     * Surveys are walked in their order, one question collection after another.
     */
    public static SurveyDetailsHolder getSurvey(SurveyDetails details) {
        // Always returns a new SequentialSurveyDetailsHolder; no other subclass is chosen here.
        return new SequentialSurveyDetailsHolder(details);
    }

    /**
     * Whether index points into the list.
     */
    protected static boolean ifValidIndex(List<?> list, int index) {
        // A null list or a negative index gives false; with three items, indexes 0 to 2 pass and 3
        // fails.
        return list != null && index >= 0 && index < list.size();
    }

    public abstract SurveyQuestionCollection getCurrentSurveyCollection();

    public abstract List<SurveyQuestion> getQuestions();

    /**
     * The availability and move calls give their results to the listener passed in, not as a
     * return value, so callers carry on in the callback.
     */
    public abstract void isNextAvailable(SurveyIsNextRequest.NextAvailabilityStatusReceivedListener listener);

    public abstract void isPreviousAvailable(SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener listener);

    public abstract void moveNext(SurveyGetNextRequest.NextQuestionReceivedListener listener);

    public abstract void movePrevious(SurveyGetPreviousRequest.PreviousQuestionReceivedListener listener);

    public abstract void saveAnswer(SurveyRequestParcelable parcelable);
}
