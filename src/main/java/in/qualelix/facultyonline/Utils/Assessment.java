/*
 * A plain data holder for one assessment in the evaluation list, filled and read through setters
 * and getters, with no checks on any value.
 */
package in.qualelix.facultyonline.Utils;

/**
 * Assessment object, with the number of candidates still waiting for evaluation.
 */
public class Assessment {
    /**
     * A numeric id, while the name and dates are held as text in whatever format they arrive.
     */
    private int assessmentId;
    private String assessmentName;
    private String startDate;
    private String endDate;
    /**
     * The number of candidates waiting for evaluation, held as a string rather than an int.
     */
    private String pendingAssessment;

    public int getAssessmentId() {
        return assessmentId;
    }

    public void setAssessmentId(int assessmentId) {
        this.assessmentId = assessmentId;
    }

    public String getAssessmentName() {
        return assessmentName;
    }

    public void setAssessmentName(String assessmentName) {
        this.assessmentName = assessmentName;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getPendingAssessment() {
        return pendingAssessment;
    }

    public void setPendingAssessment(String pendingAssessment) {
        this.pendingAssessment = pendingAssessment;
    }
}
