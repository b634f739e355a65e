/*
 * A read-only holder of a name and a comment, with getters and no setters.
 */
package in.qualelix.facultyonline.Utils;

/**
 * A question with the name of who asked it.
 */
public class Questions {
    private String name;
    private String comment;

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }
}
