package in.qualelix.facultyonline.Interface;

/**
 * Interface that gets callback on Evaluation Submit operation.
 *
 *
 */

public interface OnEvaluationSubmitted {
    /**
     * Receives the outcome of the submit; false means it did not succeed.
     */
    void onSubmit(boolean isSuccess);
}
