/*
 * Mutable holder for a range kept as four separate strings: start date, start time, end date and
 * end time. Nothing is parsed or checked, so any format, a null, or an end before the start passes
 * through as given.
 */
package com.dradaria.cgm_vtms.network.model;

public class DateRangeFilter {

    private String startTime, startDate, endTime, endDate;

    public DateRangeFilter() {
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
