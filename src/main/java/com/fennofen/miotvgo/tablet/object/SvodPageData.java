/*
 * Adds hot item and fixture lists to everything MatchInfo holds; both ArrayList references are
 * stored and returned as given, not copied.
 */
package com.fennofen.miotvgo.tablet.object;

import java.util.ArrayList;

public class SvodPageData extends MatchInfo {
	private ArrayList<SVODHotItem> hotItems;
	private ArrayList<SVODBPLMatchFixtureVO2> fixtures;

	public ArrayList<SVODHotItem> getHotItems() {
		return hotItems;
	}
	public ArrayList<SVODBPLMatchFixtureVO2> getFixtures() {
		return fixtures;
	}
	public void setHotItems(ArrayList<SVODHotItem> hotItems) {
		this.hotItems = hotItems;
	}
	public void setFixtures(ArrayList<SVODBPLMatchFixtureVO2> fixtures) {
		this.fixtures = fixtures;
	}
}
