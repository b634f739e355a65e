package in.qualelix.facultyonline.Interface;

/**
 * Callback invoked when the status of a question changes.
 */

public interface OnQuestionStatusChanged {
    /**
     * Carries no data, so listeners must re-read whatever state they show.
     */
    void onQuestionStatusChanged();
}
