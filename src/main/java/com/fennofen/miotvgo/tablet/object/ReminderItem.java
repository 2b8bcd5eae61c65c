/*
 * Turns two reminder kinds into one displayable item: each bind method fills the same fields from
 * its source and keeps the source object, which getSource returns.
 */
package com.fennofen.miotvgo.tablet.object;

public class ReminderItem {

	private String label;
	private String subtitle;
	private String time;
	private Object source;
	private String tag;

	private String type;

	public Object getSource() {
		return source;
	}
	/**
	 * getLabel returns the type field and getType returns label; after bindReminder5, getType
	 * gives "EPG" and getLabel gives the reminder's end time.
	 */
	public String getLabel() {
		return type;
	}
	public String getTag() {
		return tag;
	}
	public String getTime() {
		return time;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getType() {
		return label;
	}

	public void bindWcReminder(WCReminderVO wcReminder){
		int matchId = wcReminder.getMatchId();
		this.tag = "";
		// The subtitle joins the message and the device token with " VS ".
		this.subtitle = wcReminder.getMessage() + " VS " +wcReminder.getDeviceToken();
		this.time = wcReminder.getChannel();
		this.type = "";
		String matchDate = wcReminder.getMatchTime();
		String reminderType = wcReminder.getReminderType()+"";
		this.label = "BPL";
		this.source = wcReminder;
	}
	public void bindReminder5(Reminder5VO reminder5){
		int reminderId = reminder5.getId();
		this.tag = reminder5.getChannelName();
		this.subtitle = reminder5.getProgramName();
		this.time = reminder5.getStartTime();
		this.type = reminder5.getEndTime();
		String schedule = reminder5.getMessage();
		String reminderTime = reminder5.getReminderTime();
		this.label = "EPG";
		this.source = reminder5;
	}
}
