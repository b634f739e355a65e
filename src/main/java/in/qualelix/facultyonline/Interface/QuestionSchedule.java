package in.qualelix.facultyonline.Interface;

/**
 * List items that are either schedules or labels.
 * getListItemType returns one of the two constants below.
 */

public interface QuestionSchedule {
    /**
     * The two values must stay distinct so the kinds of item can be told apart.
     */
    int SCHEDULE_TYPE = 1;
    int LABEL = 2;

    /**
     * Implementations return SCHEDULE_TYPE or LABEL.
     */
    int getListItemType();
}
