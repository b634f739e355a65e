package in.qualelix.facultyonline.Utils;

/**
 * A utility class which gives all the APIs used in the application.
 *
 *
 */

public class API {

    /**
     * All endpoints share this base. It must keep its trailing slash because the paths are
     * appended without one. The "ums.url" setting points it at another server, such as a
     * stand-in on this machine.
     */
    public static final String UMS = System.getProperty("ums.url", "https://ums.example/");
    public static final String LOGIN = UMS + "api/OnlineSessionAPI/ValidateFaculty";
    public static final String UPDATE_STATUS = UMS +"api/OnlineSessionAPI/UpdateSession";
    /**
     * Constants ending in "=" expect the caller to append the id, e.g. GET_TODAYS_SESSION + 42.
     */
    public static final String GET_TODAYS_SESSION = UMS + "api/OnlineSessionAPI/GetTodaysSession?FacultyId=";
    public static final String GET_SCHEDULE_LIST = UMS + "api/OnlineSessionAPI/GetMyAllSession?FacultyId=";
    public static final String GET_SCHEDULED_DATES = UMS + "api/OnlineSessionAPI/GetSchedule";
    public static final String SUBMIT_SCHEDULE_REQUEST = UMS + "api/OnlineSessionAPI/ScheduleSession";
    public static final String GET_CANDIDATE_LIST = UMS + "api/AVAssessment/GetNonEvaluatedList?evaluaterid=";
    /**
     * Ends in "?", so the caller appends the whole query string.
     */
    public static final String GET_COMPLETED_ASSESSMENT_QUESTIONS = UMS + "api/AVAssessment/GetAssessmentQuestion_Completed?";
    public static final String SUBMIT_EVALUATIOR_FEEDBACK = UMS + "api/AVAssessment/EvaluatorRating";
    public static final String CHANGE_PASSWORD = UMS + "api/OnlineSessionAPI/ResetPassword";
    public static final String FORGOT_PASSWORD = UMS + "api/OnlineSessionAPI/ForgotPassword";
    public static final String GET_ASSESSMENT_LIST = UMS + "api/AVAssessment/AssessmentList?FacultyId=";
    public static final String UPDATE_FCM_ID = UMS + "api/OnlineSessionAPI/UpdateGCM";
    public static final String UPLOAD_ANSWER = UMS + "api/OnlineSessionAPI/CommentAnswer";
    public static final String GET_COMMENTS = UMS + "api/OnlineSessionAPI/GetSessionComments?SessionId=";


    /**
     * Charset name used when encoding request text.
     */
    public static final String CHARSET = "UTF-8";
}
