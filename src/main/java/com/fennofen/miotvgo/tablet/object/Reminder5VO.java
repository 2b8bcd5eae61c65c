/*
 * Holds a program reminder's channel, program, start and end times, status, message, numeric id
 * and reminder-time text; setExtra keeps nothing.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class Reminder5VO implements Serializable {

    /**
     * String fields start null and the numeric id starts at 0 until their setters run.
     */
    private String channelName;
    private String endTime;
    /**
     * The int field named reminderTime holds the id from setId and feeds getId. The text from
     * setReminderTime is kept in reminderTimeText and returned by getReminderTime.
     */
    private int reminderTime;
    private String programName;
    private String reminderTimeText;
    private String startTime;
    private String status;
    private String message;

    public String getReminderTime() {
        return this.reminderTimeText;
    }

    public int getId() {
        return this.reminderTime;
    }

    public String getEndTime() {
        return this.endTime;
    }

    public String getChannelName() {
        return this.channelName;
    }

    public String getStartTime() {
        return this.startTime;
    }

    public String getProgramName() {
        return this.programName;
    }

    public String getStatus() {
        return this.status;
    }

    public String getMessage() {
        return this.message;
    }

    /**
     * Stored as given; nothing here parses or formats it.
     */
    public void setReminderTime(String localDateTime) {
        this.reminderTimeText = localDateTime;
    }

    public void setId(int id) {
        this.reminderTime = id;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra(String LagTime) {
    }

}
