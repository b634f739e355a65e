/*
 * Describes one session: faculty, title, description, start date and time, duration, status
 * strings, video details, remaining time and session key. It is Parcelable, so a whole schedule
 * can travel in an intent or bundle. It implements QuestionSchedule, so lists mixing schedules and
 * labels can tell it apart through getListItemType. Fields are set through setters after the
 * no-argument constructor, or restored from a Parcel; nothing is validated.
 */
package in.qualelix.facultyonline.Utils;

import android.os.Parcel;
import android.os.Parcelable;

import in.qualelix.facultyonline.Interface.QuestionSchedule;

/**
 * Object for schedule.
 *
 *
 */

public class Schedule implements Parcelable,QuestionSchedule {
    private int FacultyId;
    private int DurationMins;
    private int SessionId;
    private String SDate;
    private String STime;
    private String Description;
    private String Status;
    private String Title;
    private String FacultyName;
    private String CompletedOn;
    private String VideoURL;
    /**
     * DayColorDecorator matches this text against Values.INITIATED, APPROVED, REJECTED and
     * COMPLETED; Status is a separate field.
     */
    private String FullStatus;
    /**
     * Kept as a long and parcelled with writeLong/readLong, so values beyond the int range survive
     * the round trip.
     */
    private long TimeRemain;
    private String SessionKey;
    private boolean IsSuccess;
    private String VideoId;
    private String CommentAnswered;

    public Schedule() {
    }

    /**
     * Returns true only for the exact, case-sensitive string "Y"; null, "y" or "N" all give false.
     */
    public boolean hasAnswered(){
        return CommentAnswered!=null && CommentAnswered.equals("Y");
    }

    /**
     * Takes the raw flag string rather than a boolean, so a caller passes "Y" to mark the comment
     * answered.
     */
    public void setHasAnswered(String CmntAns){
        CommentAnswered = CmntAns;
    }

    public String getVideoId() {
        return VideoId;
    }

    public void setVideoId(String videoId) {
        VideoId = videoId;
    }

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public long getTimeRemain() {
        return TimeRemain;
    }

    public void setTimeRemain(long timeRemain) {
        TimeRemain = timeRemain;
    }

    public String getSessionKey() {
        return SessionKey;
    }

    public void setSessionKey(String sessionKey) {
        SessionKey = sessionKey;
    }

    public String getFullStatus() {
        return FullStatus;
    }

    public void setFullStatus(String fullStatus) {
        FullStatus = fullStatus;
    }

    public String getCompletedOn() {
        return CompletedOn;
    }

    public void setCompletedOn(String completedOn) {
        CompletedOn = completedOn;
    }

    public String getVideoURL() {
        return VideoURL;
    }

    public void setVideoURL(String videoURL) {
        VideoURL = videoURL;
    }

    /**
     * Reads in the same order that writeToParcel writes. Changing one order without the other
     * shifts every later value, for example reading a string where an int was written.
     */
    protected Schedule(Parcel in) {
        FacultyId = in.readInt();
        DurationMins = in.readInt();
        SessionId = in.readInt();
        SDate = in.readString();
        STime = in.readString();
        Description = in.readString();
        Status = in.readString();
        Title = in.readString();
        FacultyName = in.readString();
        CompletedOn = in.readString();
        VideoURL = in.readString();
        FullStatus = in.readString();
        TimeRemain = in.readLong();
        SessionKey = in.readString();
        // IsSuccess crosses the parcel as a single byte: 1 for true and 0 for false.
        IsSuccess = in.readByte() != 0;
        VideoId = in.readString();
    }

    public void setFacultyId(int id) {
        this.FacultyId = id;
    }

    /**
     * Accessor names differ from the fields: setDurationMinutes and getDurationInMinutes both use
     * DurationMins, and setStartDate and getStartDate use SDate.
     */
    public void setDurationMinutes(int durationInMinutes) {
        this.DurationMins = durationInMinutes;
    }

    public void setSessionId(int id) {
        this.SessionId = id;

    }

    public void setStartDate(String schedule_date) {
        this.SDate = schedule_date;
    }

    public void setStartTime(String startTime) {
        this.STime = startTime;
    }

    public void setDescription(String description) {
        this.Description = description;
    }

    public void setStatus(String status) {
        this.Status = status;
    }

    public void setTitle(String title) {
        this.Title = title;
    }

    public void setFacultyName(String facultyName) {
        this.FacultyName = facultyName;
    }


    public int getFacultyId() {
        return FacultyId;
    }

    public int getDurationInMinutes() {
        return DurationMins;
    }

    public int getSessionId() {
        return SessionId;
    }

    /**
     * The calendar decorators call contains on this value with a dd/MM/yyyy date. It must
     * therefore be non-null and hold the date in that form for the calendar to mark the day.
     */
    public String getStartDate() {
        return SDate;
    }

    public String getStartTime() {
        return STime;
    }

    public String getDescription() {
        return Description;
    }

    public String getStatus() {
        return Status;
    }

    public String getTitle() {
        return Title;
    }

    public String getFacultyName() {
        return FacultyName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(FacultyId);
        dest.writeInt(DurationMins);
        dest.writeInt(SessionId);
        dest.writeString(SDate);
        dest.writeString(STime);
        dest.writeString(Description);
        dest.writeString(Status);
        dest.writeString(Title);
        dest.writeString(FacultyName);
        dest.writeString(CompletedOn);
        dest.writeString(VideoURL);
        dest.writeString(FullStatus);
        dest.writeLong(TimeRemain);
        dest.writeString(SessionKey);
        dest.writeByte((byte) (IsSuccess ? 1 : 0));
        dest.writeString(VideoId);
    }

    public static final Creator<Schedule> CREATOR = new Creator<Schedule>() {
        @Override
        public Schedule createFromParcel(Parcel in) {
            return new Schedule(in);
        }

        @Override
        public Schedule[] newArray(int size) {
            return new Schedule[size];
        }
    };

    /**
     * This always returns SCHEDULE_TYPE (1), never LABEL.
     */
    public int getListItemType() {
        return SCHEDULE_TYPE;
    }
}
