/*
 * Each setter forwards to an inherited Banner setter, so a statistic is stored and read with the
 * same code as a Banner, through the Banner getters.
 */
package com.fennofen.miotvgo.tablet.object;

/**
 * One player statistic of a competition, stored through the Banner rows of the stats table:
 * the category is the id, the player id the name, the team id the type and the value the url.
 */
public class PlayerStatsVO extends Banner {
	public void setStatsType(String statsType) {
		setId(statsType);
	}

	public void setPlayerId(String playerId) {
		setName(playerId);
	}

	public void setTeamId(String teamId) {
		setType(teamId);
	}

	public void setStatsValue(String statsValue) {
		setUrl(statsValue);
	}
}
