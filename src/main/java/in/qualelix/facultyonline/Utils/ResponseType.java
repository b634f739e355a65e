package in.qualelix.facultyonline.Utils;

/**
 * Constants defined depending on the mode of questions.
 *
 *
 */

public class ResponseType {
    /**
     * These codes are compared by value, so keep them distinct and unchanged.
     */
    public static final int VIDEO = 1;

    public static final int AUDIO = 2;

    public static final int TEXT = 3;

    public static final int ANY = 4;
}
