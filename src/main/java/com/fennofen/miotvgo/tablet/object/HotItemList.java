/*
 * Holds a list of hot SVOD items on top of the fields inherited from MatchInfo; the list starts
 * empty, not null.
 */
package com.fennofen.miotvgo.tablet.object;

import java.util.ArrayList;

public class HotItemList extends MatchInfo{

	
	/**
	 * Starts as an empty list, so callers can add to it at once; setHotItems swaps in the caller's
	 * list itself, and later changes to that list show here.
	 */
	private ArrayList<SVODHotItem> hotItems = new ArrayList<>();

	public ArrayList<SVODHotItem> getHotItems() {
		return hotItems;
	}

	public void setHotItems(ArrayList<SVODHotItem> hotItems) {
		this.hotItems = hotItems;
	}
	
	
	
	
}
