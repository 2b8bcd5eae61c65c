/*
 * Holds one recording entry as strings covering program, event, channel, times, state and lock
 * flag, filled through setters and summarised by toString. Only six fields have getters: channel
 * icon, definition id, program name, start time, state and type.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class RecordItem implements Serializable {

    /**
     * Fields are named in capitals and hold raw text, including the times and the locked flag;
     * each stays null until its setter runs.
     */
    private String DefinitionId;
    private String EndTime;
    private String EpisodeName;
    private String EventId;
    private String Description;
    private String Kind;
    private String LagTime;
    private String LeadTime;
    private String Locked;
    private String ProgramId;
    private String ProgramName;
    private String StartTime;
    private String State;
    private String Type;
    private String ChannelIcon;
    private String ChannelName;
    private String ChannelNumber;
    private String TimeSlotId;

    public String getChannelIcon() {
        return this.ChannelIcon;
    }

    public String getDefinitionId() {
        return this.DefinitionId;
    }

    public String getProgramName() {
        return this.ProgramName;
    }

    /**
     * Returns the start time as the text given to setStartTime; nothing here parses it.
     */
    public String getStartTime() {
        return this.StartTime;
    }

    public String getState() {
        return this.State;
    }

    public String getType() {
        return this.Type;
    }

    /**
     * Setters store values as given, without trimming or validation.
     */
    public void setChannelIcon(String channelIcon) {
        this.ChannelIcon = channelIcon;
    }

    public void setChannelName(String channelName) {
        this.ChannelName = channelName;
    }

    /**
     * ChannelName and ChannelNumber have no getters here; toString is the only place they appear.
     */
    public void setChannelNumber(String channelNumber) {
        this.ChannelNumber = channelNumber;
    }

    public void setDefinitionId(String definitionId) {
        this.DefinitionId = definitionId;
    }

    public void setEndTime(String endTime) {
        this.EndTime = endTime;
    }

    public void setEpisodeName(String episodeName) {
        this.EpisodeName = episodeName;
    }

    public void setEventId(String eventId) {
        this.EventId = eventId;
    }

    public void setKind(String kind) {
        this.Kind = kind;
    }

    public void setLagTime(String lagTime) {
        this.LagTime = lagTime;
    }

    public void setLeadTime(String leadTime) {
        this.LeadTime = leadTime;
    }

    /**
     * Locked is stored as text and is not parsed into a boolean.
     */
    public void setLocked(String locked) {
        this.Locked = locked;
    }

    public void setProgramId(String programId) {
        this.ProgramId = programId;
    }

    public void setProgramName(String programName) {
        this.ProgramName = programName;
    }

    public void setStartTime(String startTime) {
        this.StartTime = startTime;
    }

    public void setState(String state) {
        this.State = state;
    }

    public void setTimeSlotId(String timeSlotId) {
        this.TimeSlotId = timeSlotId;
    }

    public void setType(String type) {
        this.Type = type;
    }

    @Override
    public String toString() {
        // Lists the fields in a fixed order, and unset fields print as "null"; a new object starts
        // with "RecordItem [ChannelIcon=null, DefinitionId=null".
        return ("RecordItem [ChannelIcon=" + this.ChannelIcon + ", DefinitionId="
                + this.DefinitionId + ", ProgramId=" + this.ProgramId + ", EventId="
                + this.EventId + ", Type=" + this.Type + ", State=" + this.State + ", Kind="
                + this.Kind + ", Locked=" + this.Locked + ", TimeSlotId=" + this.TimeSlotId
                + ", EpisodeName=" + this.EpisodeName + ", ChannelName=" + this.ChannelName
                + ", ChannelNumber=" + this.ChannelNumber + ", ProgramName=" + this.ProgramName
                + ", StartTime=" + this.StartTime + ", LeadTime=" + this.LeadTime + ", LagTime="
                + this.LagTime + ", Description=" + this.Description + ", EndTime=" + this.EndTime
                + "]");
    }
}
