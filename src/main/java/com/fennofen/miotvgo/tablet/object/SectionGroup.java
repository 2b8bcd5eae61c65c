/*
 * Titled group of ScheduleSection objects, the element type of a Schedule's extras list; the
 * section list reference is stored as given.
 */
package com.fennofen.miotvgo.tablet.object;

import java.util.List;

public class SectionGroup {
	private String title;
	private List<ScheduleSection> sections;
	
	
	public List<ScheduleSection> getSections() {
		return sections;
	}
	public String getTitle() {
		return title;
	}
	public void setSections(List<ScheduleSection> sections) {
		this.sections = sections;
	}
	public void setTitle(String title) {
		this.title = title;
	}
}
