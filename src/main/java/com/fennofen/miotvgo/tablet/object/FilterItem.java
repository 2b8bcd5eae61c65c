/*
 * Any on-demand entry type can implement these two getters to be filtered, without sharing a base
 * class.
 */
package com.fennofen.miotvgo.tablet.object;

/**
 * An entry of the on-demand channel list that the genre filter shows to premium users by its
 * premium flag and to everyone else by its active flag ("Y" or "N").
 */
public interface FilterItem {
	String getPremiumFlag();

	String getActiveFlag();
}
