/*
 * Read-only tree node with child sections, TvOption items, a title and a count; this class
 * declares no setters.
 */
package com.fennofen.miotvgo.tablet.object;

import java.util.List;

@SuppressWarnings("unused")
public class Section {
	private List<Section> children;
	private List<TvOption> items;
	private String title;
	private int count;
	
	public List<TvOption> getItems() {
		return items;
	}
	public int getCount() {
		return count;
	}
	public String getTitle() {
		return title;
	}
	public List<Section> getChildren() {
		return children;
	}
}
