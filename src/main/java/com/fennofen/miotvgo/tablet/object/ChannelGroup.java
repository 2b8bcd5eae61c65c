/*
 * Groups a list of PollOption channels under a name and a code.
 */
package com.fennofen.miotvgo.tablet.object;

import java.util.List;

@SuppressWarnings("unused")
public class ChannelGroup {
	private String name;
	/**
	 * The list reference passed to setChannels is stored as is, so later changes to that list show
	 * through getChannels.
	 */
	private List<PollOption> channels;
	private String code;
	
	public String getName() {
		return name;
	}
	public List<PollOption> getChannels() {
		return channels;
	}
	public String getCode() {
		return code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setSummary(String summary) {
	}
	public void setChannels(List<PollOption> channels) {
		this.channels = channels;
	}
	public void setNote(String note) {
	}
	public void setCode(String code) {
		this.code = code;
	}
}
