/*
 * One row of a league or group standings table: the team, its rank and its statistics as text.
 * Every text statistic starts as an empty string, so a row that was only partly filled still
 * renders without nulls.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class TableVO implements Serializable{

	/**
	 * An int that reads 0 until setRank runs.
	 */
	private int rank;
	/**
	 * These start as "" rather than null, so getters return "" for anything never set; a setter
	 * called with null still stores null.
	 */
	private String  points="",goalsFor="",goalsAgainst="",wins="",draws="",losses="",goalDiff="",played="",form="",group="",qualified="";
	/**
	 * Null until setTeam runs; nothing here builds a team.
	 */
	private TeamVO team;
	/**
	 * These also default to ""; they have setters but no getters in this class.
	 */
	private String teamId = "",competitionId = "";

	public String getGroup() {
		return group;
	}
	public String getWins() {
		return wins;
	}
	public String getLosses() {
		return losses;
	}
	public String getPlayed() {
		return played;
	}
	public String getQualified() {
		return qualified;
	}
	public String getGoalDiff() {
		return goalDiff;
	}
	public String getDraws() {
		return draws;
	}

	
	public String getGoalsFor() {
		return goalsFor;
	}

	public String getForm() {
		return form;
	}

	public int getRank() {
		return rank;
	}

	public TeamVO getTeam() {
		return team;
	}

	public String getPoints() {
		return points;
	}

	public String getGoalsAgainst() {
		return goalsAgainst;
	}

	
	public void setGroup(String group) {
		this.group = group;
	}
	public void setWins(String wins) {
		this.wins = wins;
	}
	public void setLosses(String losses) {
		this.losses = losses;
	}
	public void setPlayed(String played) {
		this.played = played;
	}
	public void setQualified(String qualified) {
		this.qualified = qualified;
	}
	public void setGoalDiff(String goalDiff) {
		this.goalDiff = goalDiff;
	}
	public void setDraws(String draws) {
		this.draws = draws;
	}
	public void setGoalsFor(String goalsFor) {
		this.goalsFor = goalsFor;
	}
	public void setForm(String form) {
		this.form = form;
	}
	public void setRank(int rank) {
		this.rank = rank;
	}
	public void setTeam(TeamVO team) {
		this.team = team;
	}
	public void setPoints(String points) {
		this.points = points;
	}
	public void setGoalsAgainst(String goalsAgainst) {
		this.goalsAgainst = goalsAgainst;
	}
	

	public void setTeamId(String teamId) {
		this.teamId = teamId;
	}

	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}
}
