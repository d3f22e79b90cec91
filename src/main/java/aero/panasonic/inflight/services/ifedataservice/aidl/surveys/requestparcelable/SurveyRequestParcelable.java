/*
 * Carries one survey answer request (survey id, collection id, question id and a list of
 * AbstractAnswerParcelable answers) across a Parcel. writeToParcel writes the three ints and then
 * the list, and readFromParcel reads them back in that same order. CREATOR rebuilds an instance
 * through the Parcel constructor, which delegates to readFromParcel, so the two methods must
 * always change together.
 */
package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * Parcelable object required to send the request for sending an answer to a given question
 * it contains the information required for the request.
 */

public class SurveyRequestParcelable implements Parcelable {
    private int mSurveyId;
    private int mCollectionId;
    private int mQuestionId;
    private List<AbstractAnswerParcelable> mAnswerParcelableList;

    /**
     * The receiving side uses CREATOR to rebuild instances, and newArray to size typed arrays of
     * them.
     */
    public static final Parcelable.Creator<SurveyRequestParcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new SurveyRequestParcelable(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new SurveyRequestParcelable[size];
        }
    };

    public SurveyRequestParcelable(int mSurveyId, int mCollectionId, int mQuestionId,
                                   List<AbstractAnswerParcelable> mAnswerParcelableList) {
        this.mSurveyId = mSurveyId;
        this.mCollectionId = mCollectionId;
        this.mQuestionId = mQuestionId;
        this.mAnswerParcelableList = mAnswerParcelableList;
    }


    /**
     * The list field is still null here, so readFromParcel creates a new ArrayList before filling
     * it.
     */
    public SurveyRequestParcelable(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Describes the kinds of special objects contained in this Parcelable's marshalled
     * representation.
     * @return Value indicating the SurveyRequestParcelable contents.
     */
    @Override
    public int describeContents() {
        // Returning 0 declares that the marshalled form holds no file descriptors.
        return 0;
    }


    /**
     * Returns the stored list itself, so changes the caller makes to it show up in this object.
     */
    public List<AbstractAnswerParcelable> getAnswerParcelable() {
        return mAnswerParcelableList;
    }

    public int getCollectionId() {
        return mCollectionId;
    }

    public int getQuestionId() {
        return mQuestionId;
    }

    public int getSurveyId() {
        return mSurveyId;
    }

    public void readFromParcel(Parcel parcel) {
        // The reads must follow writeToParcel's order exactly; swapping two int reads would
        // silently swap the ids.
        mSurveyId = parcel.readInt();
        mCollectionId = parcel.readInt();
        mQuestionId = parcel.readInt();
        // readList fills the given list, so it must exist before reading
        if (mAnswerParcelableList == null) {
            mAnswerParcelableList = new ArrayList<>();
        }
        // readList adds items to the existing list, so reading twice into the same object appends
        // rather than replaces. The class loader lets each element's CREATOR be found.
        parcel.readList(mAnswerParcelableList, AbstractAnswerParcelable.class.getClassLoader());
    }

    public void setAnswerParcelable(List<AbstractAnswerParcelable> answerParcelable) {
        this.mAnswerParcelableList = answerParcelable;
    }


    public void setCollectionId(int collectionId) {
        this.mCollectionId = collectionId;
    }

    public void setQuestionId(int questionId) {
        this.mQuestionId = questionId;
    }

    public void setSurveyId(int surveyId) {
        this.mSurveyId = surveyId;
    }

    @Override
    public String toString() {
        return "SurveyrequestParcelable [ SurveyId = " + mSurveyId + " , CollectionId = " +
                mCollectionId + " , QuestionId = " + mQuestionId + " , answer = " +
                mAnswerParcelableList + "]";
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(mSurveyId);
        parcel.writeInt(mCollectionId);
        parcel.writeInt(mQuestionId);
        // A null list is written as size -1, which readList turns into an empty list on the other
        // side.
        parcel.writeList(mAnswerParcelableList);
    }
}
