/*
 * Holds one question-and-answer row, plus two flags for how the row is shown: whether it is
 * expanded and whether it should animate. The flags change only through their setters.
 */
package in.qualelix.facultyonline.Utils;

/**
 * A student's question on a session and the faculty member's answer; a null answer means not
 * answered yet.
 */
public class QuestionAnswer {
    private int id;
    private String question;
    private String answer;
    /**
     * Display state only, not part of the question data. Both flags start as false.
     */
    private boolean expanded;
    private boolean shouldAnimate;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getAnswer() {
        return answer;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public boolean shouldAnimate() {
        return shouldAnimate;
    }

    public void setShouldAnimate(boolean shouldAnimate) {
        this.shouldAnimate = shouldAnimate;
    }
}
