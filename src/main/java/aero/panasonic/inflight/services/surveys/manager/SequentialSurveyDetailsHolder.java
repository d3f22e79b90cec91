/*
 * Walks a survey's question collections one at a time in list order, keeping the current
 * collection and its index and pushing each index left by a forward move onto a stack. Forward
 * moves and the next-availability check go ahead only when every required question in the current
 * collection has a saved answer. Backward moves pop the stack, so they retrace the path actually
 * taken rather than just stepping back one. Answers are written into the question objects of the
 * current collection, and that is what the required-answer check later reads. Results go to the
 * listener passed to each call instead of being returned.
 */
package aero.panasonic.inflight.services.surveys.manager;

import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyDetails;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestion;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveyQuestionCollection;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.data.SurveySavedAnswer;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.AbstractAnswerParcelable;
import aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable.SurveyRequestParcelable;
import aero.panasonic.inflight.services.surveys.request.SurveyGetNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyGetPreviousRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsNextRequest;
import aero.panasonic.inflight.services.surveys.request.SurveyIsPreviousRequest;
import aero.panasonic.inflight.services.utils.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class SequentialSurveyDetailsHolder extends SurveyDetailsHolder {

    private static final String TAG = SequentialSurveyDetailsHolder.class.getSimpleName();
    /**
     * Current question collection
     */
    private SurveyQuestionCollection currentCollection;
    /**
     * Current collection index. Starts at -1 and is moved to the first collection by the constructor
     */
    private Integer currentIndex = -1;

    /**
     * All Survey Details
     */
    private SurveyDetails surveyDetails;
    /**
     * Stack of indexes of visited collections
     */
    protected Stack<Integer> mVisitedQuestionStack;

    /**
     * Required argument to constructor
     *
     * @param collection SurveyDetails of the survey
     */
    public SequentialSurveyDetailsHolder(SurveyDetails collection) {
        this.surveyDetails = collection;
        // The stack starts empty, so a previous move right after construction pops nothing and
        // ends in onSurveyComplete.
        mVisitedQuestionStack = new Stack<Integer>();
        List<SurveyQuestionCollection> collections = surveyDetails.getCollections();
        //Always run with the first in list.
        this.currentIndex = currentIndex + 1;
        // currentIndex is 0 here, so the survey needs at least one collection; with an empty list
        // get(0) fails and the holder is never built.
        this.currentCollection = collections.get(currentIndex);
    }

    /**
     * @param question SurveyQuestionCollection
     * @return true : If ALL required questions in the @param question are answered
     * false: false even if one of the required questions are not answered.
     */
    private boolean areRequiredAnswered(SurveyQuestionCollection question) {
        // Check if required questions are present
        int i = 0;
        // A required question counts as unanswered when its saved answer is null or empty, and the
        // first such question returns false at once. An empty collection never enters the loop and
        // yields false, so next stays unavailable there.
        for (SurveyQuestion q : question.getQuestions()) {
            if (q.getRequired() && (q.getSavedAnswer() == null || q.getSavedAnswer().isEmpty())) {
                return false;
            }
            // True is returned once the counter reaches the last index of currentCollection, not
            // of the argument; the only caller passes currentCollection, so both are the same
            // list. E.g. with 3 questions, true comes back when i is 2 on the third question.
            if (i == currentCollection.getQuestions().size() - 1) {
                return true;
            }
            i++;
        }
        return false;
    }

    @Override
    public SurveyQuestionCollection getCurrentSurveyCollection() {
        Log.v(TAG, "getCurrentSurveyCollection: " + currentCollection);
        return currentCollection;
    }

    @Override
    public List<SurveyQuestion> getQuestions() {
        return currentCollection.getQuestions();
    }

    @Override
    public void isNextAvailable(SurveyIsNextRequest.NextAvailabilityStatusReceivedListener
                                        nextAvailabilityStatusReceivedListener) {
        Log.v(TAG, "Is next Available: " + currentCollection.getQuestions());
        // Next is reported available only when ifValidIndex accepts currentIndex + 1 and the
        // current collection's required questions are answered; each failing case reports false.
        if (ifValidIndex(surveyDetails.getCollections(), currentIndex + 1)) {
            if (areRequiredAnswered(currentCollection)) {
                nextAvailabilityStatusReceivedListener.onNextAvailabilityStatusReceived(true);
            } else {
                nextAvailabilityStatusReceivedListener.onNextAvailabilityStatusReceived(false);
            }
        } else {
            nextAvailabilityStatusReceivedListener.onNextAvailabilityStatusReceived(false);
        }
    }

    @Override
    public void isPreviousAvailable(SurveyIsPreviousRequest.PreviousAvailabilityStatusReceivedListener
                                        previousAvailabilityStatusReceivedListener) {
        // Only the index just before the current one is checked; the visited stack is not
        // consulted.
        if (ifValidIndex(surveyDetails.getCollections(), currentIndex - 1)) {
            previousAvailabilityStatusReceivedListener.onPreviousAvailabilityStatusReceived(true);
        } else {
            previousAvailabilityStatusReceivedListener.onPreviousAvailabilityStatusReceived(false);
        }
    }

    @Override
    public void moveNext(SurveyGetNextRequest.NextQuestionReceivedListener listener) {
        Log.v(TAG, "moveNext.. " + currentIndex);
        // With 3 collections at index 0 and required answers saved, index becomes 1, 0 is pushed
        // and collection 1 is sent. With answers missing the listener gets collection 0 again with
        // the same index. When ifValidIndex rejects the next index the listener gets
        // onSurveyComplete instead.
        if (ifValidIndex(surveyDetails.getCollections(), currentIndex + 1)) {
            if (areRequiredAnswered(currentCollection)) {
                currentIndex++;
                Log.v(TAG, " next  Available");
                Log.v(TAG, "Push to Stack.. " + (currentIndex - 1));
                // Pushing the index just left is what lets movePrevious return to it.
                mVisitedQuestionStack.push(currentIndex - 1);
                currentCollection = surveyDetails.getCollections().get(currentIndex);
                listener.onNextQuestionReceived(currentIndex, currentCollection);
            } else {
                Log.v(TAG, "Return same question");
                // Index and stack stay unchanged, so the caller is shown the same collection
                // again.
                currentCollection = surveyDetails.getCollections().get(currentIndex);
                listener.onNextQuestionReceived(currentIndex, currentCollection);
            }
        } else {
            Log.v(TAG, "Survey Completed");
            listener.onSurveyComplete();
        }
    }

    @Override
    public void movePrevious(SurveyGetPreviousRequest.PreviousQuestionReceivedListener listener) {
        // The popped index is the one left by the latest forward move, e.g. after moves 0 to 1 to
        // 2 the stack is [0, 1] and a previous call returns collection 1. An empty stack sets -1
        // instead, and the listener gets onSurveyComplete when ifValidIndex rejects that index.
        if (mVisitedQuestionStack.empty()) {
            currentIndex = -1;
        } else {
            currentIndex = mVisitedQuestionStack.pop();
        }
        Log.v(TAG, "Pop from Stack.. " + currentIndex);
        if (ifValidIndex(surveyDetails.getCollections(), currentIndex)) {
            Log.v(TAG, "Index is: " + currentIndex);
            currentCollection = surveyDetails.getCollections().get(currentIndex);
            listener.onPreviousQuestionReceived(currentIndex, currentCollection);
        } else {
            listener.onSurveyComplete();
        }
    }

    @Override
    public void saveAnswer(SurveyRequestParcelable parcelable) {
        Log.v(TAG, "SaveAnswer: " + parcelable + ",  question size: " + currentCollection.getQuestions().size());
        // Only the current collection is searched. The first top-level question whose contains
        // accepts the id supplies, through getQuestion, the question whose saved answers are
        // replaced by a new list with one SurveySavedAnswer per answer parcelable. If no question
        // matches, nothing is stored.
        for (SurveyQuestion q : currentCollection.getQuestions()) {
            if (q.contains(parcelable.getQuestionId())) {
                SurveyQuestion question = q.getQuestion(parcelable.getQuestionId());
                ArrayList<SurveySavedAnswer> answers = new ArrayList<>();
                for (AbstractAnswerParcelable abstractAnswerParcelable : parcelable.getAnswerParcelable()) {
                    answers.add(new SurveySavedAnswer(abstractAnswerParcelable));
                }
                question.setSavedAnswer(answers);
                // Stopping at the first match leaves any later question that also contains the id
                // untouched.
                break;
            }
        }
    }


}
