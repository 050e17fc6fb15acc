/*
 * Holds one leave record as plain string fields with getters and setters. Nothing is parsed or
 * checked here, and every field is null until it is set.
 */
package menu_items;

/** One leave record as the API sends it. */
public class leaves_model {
    /**
     * Dates, the half-day flag, status and status_id stay as strings exactly as received, so any
     * formatting or comparison is up to the caller; the getter and setter names keep the field
     * names with their underscores.
     */
    private String leave_type, is_half_day, status, status_id, reason, startdate, enddate, remarks;

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getIs_half_day() {
        return is_half_day;
    }

    public void setIs_half_day(String is_half_day) {
        this.is_half_day = is_half_day;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus_id() {
        return status_id;
    }

    public void setStatus_id(String status_id) {
        this.status_id = status_id;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getStartdate() {
        return startdate;
    }

    public void setStartdate(String startdate) {
        this.startdate = startdate;
    }

    public String getEnddate() {
        return enddate;
    }

    public void setEnddate(String enddate) {
        this.enddate = enddate;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
