package aero.panasonic.inflight.services.ifedataservice.aidl.surveys.requestparcelable;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable object required to send the request for sending an answer to a given question
 * it contains the answer information.
 */
public class AbstractAnswerParcelable implements Parcelable {
    private int mAnswerId;
    private String mText;
    private String mOtherText;

    /**
     * Android finds the unmarshaller through this static field named CREATOR, so it must keep that
     * name and stay public static.
     */
    public static final Parcelable.Creator<AbstractAnswerParcelable> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            return new AbstractAnswerParcelable(parcel);
        }

        @Override
        public final Object[] newArray(int size) {
            return new AbstractAnswerParcelable[size];
        }
    };

    /**
     * The other-answer text is left null here and is only set through setOtherAnswerText; a null
     * string can still be written to and read from a parcel.
     */
    public AbstractAnswerParcelable(int answerId, String answerText) {
        this.mAnswerId = answerId;
        this.mText = answerText;
    }

    public AbstractAnswerParcelable(Parcel inParcel) {
        readFromParcel(inParcel);
    }

    /**
     * Getter to the description of the {@link AbstractAnswerParcelable} contents.
     * @return Value indicating the {@link AbstractAnswerParcelable} .
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Method that returns AnswerId.
     *
     * @return int AnswerId.
     */
    public int getAnswerId() {
        return mAnswerId;
    }

    /**
     * Method that returns Answer Answer Text.
     *
     * @return String AnswerText.
     */
    public String getAnswerText() {
        return mText;
    }

    /**
     * Method that returns Text of  Other Answer.
     *
     * @return String Other Text.
     */
    public String getOtherAnswerText() {
        return mOtherText;
    }

    /**
     * Read the parcelable data members in the order we wrote them.
     *
     * @param parcel Parcel to be read data.
     */
    public void readFromParcel(Parcel parcel) {
        // Fields are read as one int followed by two strings. This order must match writeToParcel
        // exactly, or every field after the first mismatch is read wrongly.
        mAnswerId = parcel.readInt();
        mText = parcel.readString();
        mOtherText = parcel.readString();
    }

    /**
     * Setter to the answer id.
     * @param mAnswerId .
     */
    public void setAnswerId(int mAnswerId) {
        this.mAnswerId = mAnswerId;
    }

    /**
     * Setter to answer text.
     * @param mAnswerText .
     */
    public void setAnswerText(String mAnswerText) {
        this.mText = mAnswerText;
    }

    /**
     * Setter to answer text for other the answer id.
     * @param mOtherAnswerText .
     */
    public void setOtherAnswerText(String mOtherAnswerText) {
        this.mOtherText = mOtherAnswerText;
    }

    /**
     * To string method.
     * @return String .
     */
    @Override
    public String toString() {
        return "AbstractAnswerParcelable [ AnswerId = " + this.mAnswerId + " Text = " + this.mText +
                " OtherText = " + this.mOtherText + "]";
    }

    /**
     * Write the parcelable data members in the order we read them.
     *
     * @param parcel Parcel to write the data to.
     * @param writeFlag int.
     */
    @Override
    public void writeToParcel(Parcel parcel, int writeFlag) {
        // The write order (answer id, text, other text) must stay in step with readFromParcel.
        parcel.writeInt(mAnswerId);
        parcel.writeString(mText);
        parcel.writeString(mOtherText);
    }
}
