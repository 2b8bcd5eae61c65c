package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Only the two teams are kept; match date and venue setters discard their input.
 */
public class BPLMatchFixtureVO2 implements Serializable
{
	private BPLTeamVO firstTeam = new BPLTeamVO();
	private BPLTeamVO secondTeam = new BPLTeamVO();

	/**
	 * The match end minute and the four formatters are local and unused, so construction has no
	 * lasting effect beyond the two default teams.
	 */
	public BPLMatchFixtureVO2()
	{
		int endMinute = AppConfig.matchEndMinute;
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat matchDf = new SimpleDateFormat("EEE d MMM yyyy");
		SimpleDateFormat matchDf2 = new SimpleDateFormat("hh mm a", Locale.ENGLISH);
		SimpleDateFormat matchDf3 = new SimpleDateFormat("yyyy-MM-dd");
	}

	public BPLTeamVO getSecondTeam()
	{
		return secondTeam;
	}

	public BPLTeamVO getFirstTeam()
	{
		return firstTeam;
	}

	public void setMatchDate(String stringValue)
	{
	}

	public void setSecondTeam(BPLTeamVO secondTeam)
	{
		this.secondTeam = secondTeam;
	}

	public void setFirstTeam(BPLTeamVO firstTeam)
	{
		this.firstTeam = firstTeam;
	}

	public void setVenue(String stringValue)
	{
	}

}
