/*
 * Holds the list of ProgramGroup objects, each carrying its own PlaybackItem list.
 */
package com.fennofen.miotvgo.tablet.object;

import java.util.List;

public class GroupList {
	private List<ProgramGroup> groups;

	public List<ProgramGroup> getGroups() {
		return groups;
	}

	public void setGroups(List<ProgramGroup> groups) {
		this.groups = groups;
	}
}
