/*
 * A mutable holder for the values entered when requesting a session. Duration, date and time are
 * kept as text exactly as entered, and the attachment is a DocumentFile rather than a path.
 */
package in.qualelix.facultyonline.Utils;

import android.support.v4.provider.DocumentFile;

/**
 * The session request form's values, with the optional attachment.
 */
public class RequestSchedule {
    private String title;
    private String description;
    private String duration;
    private String date;
    private String time;
    /**
     * Stays null unless setFile is called, which means the request has no attachment.
     */
    private DocumentFile file;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public DocumentFile getFile() {
        return file;
    }

    public void setFile(DocumentFile file) {
        this.file = file;
    }
}
