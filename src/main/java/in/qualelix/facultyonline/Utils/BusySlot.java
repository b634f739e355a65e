/*
 * A data holder for one slot the server reports as taken, read back through getters. It does no
 * parsing, so both time formats stay as plain text.
 */
package in.qualelix.facultyonline.Utils;

/**
 * A taken slot from the server: a busy day (StartDate as dd/MM/yyyy) or a busy time of a day
 * (StartDate and EndDate as HH:mm:ss).
 */
public class BusySlot {
    private String startDate;
    private String endDate;

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }
}
