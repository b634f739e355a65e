/*
 * Holds one candidate's completed assessment: the assessment id and name, the user id, the
 * candidate's name, and the completion time as text. It has a no-argument constructor with setters
 * and a full constructor. Neither checks or converts any value, so CompletedOn stays whatever
 * string was supplied.
 */
package in.qualelix.facultyonline.Utils;

/**
 * Candidates object.
 *
 *
 */

public class Candidate {
    /**
     * The field names start with capitals, and the field Candidate shares the class name; inside
     * the class, an unqualified Candidate in an expression refers to this field.
     */
    private int AssessmentId;
    private int UserId;
    private String AssessmentName;
    private String Candidate;
    private String CompletedOn;

    public Candidate() {
    }

    public Candidate(int assessmentId, int userId, String assessmentName, String candidate, String completedOn) {
        AssessmentId = assessmentId;
        UserId = userId;
        AssessmentName = assessmentName;
        Candidate = candidate;
        CompletedOn = completedOn;
    }

    public int getAssessmentId() {
        return AssessmentId;
    }

    public void setAssessmentId(int assessmentId) {
        AssessmentId = assessmentId;
    }

    public int getUserId() {
        return UserId;
    }

    public void setUserId(int userId) {
        UserId = userId;
    }

    public String getAssessmentName() {
        return AssessmentName;
    }

    public void setAssessmentName(String assessmentName) {
        AssessmentName = assessmentName;
    }

    public String getCandidate() {
        return Candidate;
    }

    public void setCandidate(String candidate) {
        Candidate = candidate;
    }

    public String getCompletedOn() {
        return CompletedOn;
    }

    public void setCompletedOn(String completedOn) {
        CompletedOn = completedOn;
    }
}
