/*
 * A serializable match reminder that pairs a match's details with a device token, a message and
 * reminder timing. Times stay as text here, and nothing in this class checks them or derives one
 * from another.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class WCReminderVO implements Serializable{

	private String matchTime,channel,venue,homeTeam,title,deviceToken,message,awayTeam;
	private String reminderTime;
    /**
     * These ints read 0 until set, so an unset reminder has match id 0, fires 0 minutes before and
     * has reminder type 0.
     */
    private int matchId,minutesBefore,reminderType;
	
	public int getReminderType() {
		return reminderType;
	}
	
	public String getTitle() {
		return title;
	}
	public String getAwayTeam() {
		return awayTeam;
	}
	public String getDeviceToken() {
		return deviceToken;
	}
	public String getVenue() {
		return venue;
	}
	public String getHomeTeam() {
		return homeTeam;
	}
	public String getMessage() {
		return message;
	}
	public int getMatchId() {
		return matchId;
	}
	public int getMinutesBefore() {
		return minutesBefore;
	}
	public String getMatchTime() {
		return matchTime;
	}
	public String getChannel() {
		return channel;
	}
	public void setReminderType(int reminderType) {
		this.reminderType = reminderType;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setAwayTeam(String awayTeam) {
		this.awayTeam = awayTeam;
	}
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	public void setVenue(String venue) {
		this.venue = venue;
	}
	public void setHomeTeam(String homeTeam) {
		this.homeTeam = homeTeam;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setMatchId(int matchId) {
		this.matchId = matchId;
	}
	public void setMinutesBefore(int minutesBefore) {
		this.minutesBefore = minutesBefore;
	}
	public void setMatchTime(String matchTime) {
		this.matchTime = matchTime;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	
	
	
	

    /**
     * The time the reminder fires; getMatchTime is the kick-off it counts down to.
     */
    public String getReminderTime() {
        return reminderTime;
    }

    public void setReminderTime(String reminderTime) {
        this.reminderTime = reminderTime;
    }
}
