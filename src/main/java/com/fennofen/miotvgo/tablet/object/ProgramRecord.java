/*
 * Plain holder for a programme record: id, channel id, start and end time, title and status.
 * Unlike Program, every field here is a string, including the channel id and both times, and none
 * is derived from another.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class ProgramRecord {
	private String id;
	private String channelId;
	private String startTime;
	private String endTime;
	private String title;
	private String status;
	
	public String getTitle() {
		return title;
	}
	public String getChannelId() {
		return channelId;
	}
	public String getStartTime() {
		return startTime;
	}
	public String getId() {
		return id;
	}
	public String getEndTime() {
		return endTime;
	}
	public String getStatus() {
		return status;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setChannelId(String channelId) {
		this.channelId = channelId;
	}
	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
