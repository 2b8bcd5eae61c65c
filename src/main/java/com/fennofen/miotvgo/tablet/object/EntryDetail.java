/*
 * Plain holder for one schedule entry: name, type, url, channel, id, description and time, all
 * strings starting as null. ScheduleSection keeps a list of these, so each entry is reached
 * through a titled section.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class EntryDetail {
	private String name;
	private String type;
	private String url;
	private String channel;
	private String id;
	private String description;
	/**
	 * The time is kept as text; nothing here parses or checks its format.
	 */
	private String time;
	
	public String getTime() {
		return time;
	}
	public String getName() {
		return name;
	}
	public String getType() {
		return type;
	}
	public String getUrl() {
		return url;
	}
	public String getChannel() {
		return channel;
	}
	public String getId() {
		return id;
	}
	public String getDescription() {
		return description;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	
}
