/*
 * Top-level schedule: a list of ScheduleSection items plus SectionGroup extras, each group holding
 * further sections, both lists kept by reference as set.
 */
package com.fennofen.miotvgo.tablet.object;

import java.util.List;

public class Schedule {
	private List<ScheduleSection> items;
	private List<SectionGroup> extras;
	
	public List<ScheduleSection> getItems() {
		return items;
	}
	public List<SectionGroup> getExtras() {
		return extras;
	}
	public void setItems(List<ScheduleSection> items) {
		this.items = items;
	}
	public void setExtras(List<SectionGroup> extras) {
		this.extras = extras;
	}
}
