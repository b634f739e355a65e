/*
 * A header row in a mixed session list. It reports the LABEL item type so the list can tell
 * headers from sessions, and its text and state are fixed when it is built.
 */
package in.qualelix.facultyonline.Utils;

import in.qualelix.facultyonline.Interface.QuestionSchedule;

/**
 * A section label in the session list; expanded tells whether the answered sessions below it are
 * shown.
 */
public class Label implements QuestionSchedule {
    private String label;
    private boolean expanded;

    public Label(String label, boolean expanded) {
        this.label = label;
        this.expanded = expanded;
    }

    public String getLabel() {
        return label;
    }

    public boolean isExpanded() {
        return expanded;
    }

    public int getListItemType() {
        return LABEL;
    }
}
