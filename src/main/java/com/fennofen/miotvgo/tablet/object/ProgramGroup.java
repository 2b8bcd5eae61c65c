/*
 * A titled group of PlaybackItem entries with a subtitle; GroupList holds a list of these groups,
 * and the item list is kept by reference as passed to setItems.
 */
package com.fennofen.miotvgo.tablet.object;

import java.util.List;

public class ProgramGroup {
	private String title;
	private String subtitle;
	private List<PlaybackItem> items;
	
	public List<PlaybackItem> getItems() {
		return items;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public String getTitle() {
		return title;
	}
	public void setItems(List<PlaybackItem> items) {
		this.items = items;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDescription(String description) {
	}
}
