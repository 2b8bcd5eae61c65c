/*
 * A titled section of a schedule holding EntryDetail entries; Schedule and SectionGroup both keep
 * lists of these sections.
 */
package com.fennofen.miotvgo.tablet.object;

import java.util.List;

@SuppressWarnings("unused")
public class ScheduleSection {
	private String title;
	private List<EntryDetail> entries;
	
	public String getTitle() {
		return title;
	}
	public List<EntryDetail> getEntries() {
		return entries;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setEntries(List<EntryDetail> entries) {
		this.entries = entries;
	}
}
