/*
 * Holds a team's name and its player list. The name starts as an empty string and the list as an
 * empty ArrayList, and setPlayers replaces the list reference instead of copying it.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class BPLTeamVO implements Serializable
{
	private List<BPLPlayerVO> players = new ArrayList<BPLPlayerVO>();
	private String name = "";

	public BPLTeamVO()
	{
		List<BPLPlayerVO> attackers = new ArrayList<BPLPlayerVO>();
		List<BPLPlayerVO> defenders = new ArrayList<BPLPlayerVO>();
		List<BPLPlayerVO> midfielders = new ArrayList<BPLPlayerVO>();
		List<BPLPlayerVO> unknowns = new ArrayList<BPLPlayerVO>();
	}

	public List<BPLPlayerVO> getPlayers()
	{
		return players;
	}

	/**
	 * Names longer than 16 characters are cut to their first 15 plus "...", so a 17-character name
	 * becomes 18 characters long. A name of exactly 16 characters, or a null name, is returned
	 * unchanged.
	 */
	public String getDisplayName()
	{
		if (name != null && name.length() > 16)
		{
			return name.substring(0, 15) + "...";
		}
		return name;
	}

	public void setBadgeUrl(String stringValue)
	{
	}

	public void setPlayers(List<BPLPlayerVO> players)
	{
		this.players = players;
	}

	public void setCoaches(List<BPLPlayerVO> coaches)
	{
	}

	public void setCity(String stringValue)
	{
	}

	public void setStadium(String stringValue)
	{
	}

	public void setName(String name)
	{
		this.name = name;
	}

}
