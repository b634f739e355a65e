/*
 * Holds one assessment question with the candidate's response, the evaluator's rating and
 * feedback, and the response type. It can be passed between Android components as a Parcelable. It
 * also carries two UI flags, showingFullFeedback and shouldAnimate, which the full constructor
 * leaves false. The Parcel constructor must read fields in exactly the order writeToParcel writes
 * them, so a new field has to be added at the same position in both.
 */
package in.qualelix.facultyonline.Utils;

import android.os.Parcel;
import android.os.Parcelable;

public class AssessmentEvaluation implements Parcelable {
    private int questionid;
    private String question;
    private String response;
    private int rating;
    private String feedback;
    private int response_type;
    /**
     * These two flags are package-private, so classes in this package can read them directly; both
     * default to false.
     */
    boolean showingFullFeedback;
    boolean shouldAnimate;

    /**
     * No argument is checked, so a null question, response or feedback is stored and later
     * parcelled as null.
     */
    public AssessmentEvaluation(int question_id, String question, String response,
                                int rating, String feedback, int response_type) {
        this.questionid = question_id;
        this.question = question;
        this.response = response;
        this.rating = rating;
        this.feedback = feedback;
        this.response_type = response_type;
    }

    public AssessmentEvaluation() {
    }

    public int getQuestionid() {
        return questionid;
    }

    public void setQuestionid(int questionid) {
        this.questionid = questionid;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    public int getRating() {
        return rating;
    }

    public void setRating(int rating) {
        this.rating = rating;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public int getResponse_type() {
        return response_type;
    }

    public void setResponse_type(int response_type) {
        this.response_type = response_type;
    }


    public boolean isShowingFullFeedback() {
        return showingFullFeedback;
    }

    public void setShowingFullFeedback(boolean showingFullFeedback) {
        this.showingFullFeedback = showingFullFeedback;
    }

    public boolean isShouldAnimate() {
        return shouldAnimate;
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }

    /**
     * Each boolean travels as one byte, and any nonzero byte reads back as true; the two flags
     * come first, before the id and the strings.
     */
    protected AssessmentEvaluation(Parcel in) {
        showingFullFeedback = in.readByte() != 0;
        shouldAnimate = in.readByte() != 0;
        questionid = in.readInt();
        question = in.readString();
        response = in.readString();
        rating = in.readInt();
        feedback = in.readString();
        response_type = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (showingFullFeedback ? 1 : 0));
        dest.writeByte((byte) (shouldAnimate ? 1 : 0));
        dest.writeInt(questionid);
        dest.writeString(question);
        dest.writeString(response);
        dest.writeInt(rating);
        dest.writeString(feedback);
        dest.writeInt(response_type);
    }

    /**
     * Zero declares that the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static field by name to rebuild instances; newArray only allocates an
     * array filled with nulls.
     */
    public static final Creator<AssessmentEvaluation> CREATOR = new Creator<AssessmentEvaluation>() {
        @Override
        public AssessmentEvaluation createFromParcel(Parcel in) {
            return new AssessmentEvaluation(in);
        }

        @Override
        public AssessmentEvaluation[] newArray(int size) {
            return new AssessmentEvaluation[size];
        }
    };
}
