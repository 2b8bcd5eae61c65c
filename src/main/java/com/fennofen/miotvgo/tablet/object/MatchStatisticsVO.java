/*
 * Serializable holder of one match's counts, read and written through plain accessors: scores,
 * corners, shots and fouls for each side, yellow cards for the away side only, and a finished
 * flag; the status and venue setters store nothing.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class MatchStatisticsVO implements Serializable {

    /**
     * Every count starts at 0 and finished starts at false until set. The setters store values
     * without range checks, so negative counts pass through unchanged.
     */
    private int awayCorners;
    private int awayFouls;
    private boolean finished = false;
    private int awayScore;
    private int awayShots;
    private int awayYellowCards;
    private int homeCorners;

    private int homeScore;
    private int homeShots;

    private int homeFouls;

    public int getHomeCorners() {
        return homeCorners;
    }

    public int getHomeScore() {
        return homeScore;
    }

    public int getAwayScore() {
        return awayScore;
    }

    public int getAwayCorners() {
        return awayCorners;
    }

    public int getAwayFouls() {
        return awayFouls;
    }

    public int getAwayYellowCards() {
        return awayYellowCards;
    }

    public int getAwayShots() {
        return awayShots;
    }

    public int getHomeShots() {
        return homeShots;
    }

    public int getHomeFouls() {
        return homeFouls;
    }

    /**
     * Only setFinished changes this flag; setStatus does not affect it.
     */
    public boolean isFinished() {
        return finished;
    }

    public void setHomeCorners(int corners) {
        this.homeCorners = corners;
    }

    /**
     * Scores are stored separately for each side; nothing here compares them or derives a result.
     */
    public void setHomeScore(int i) {
        this.homeScore = i;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public void setAwayScore(int i) {
        this.awayScore = i;
    }

    public void setAwayCorners(int awayCorners) {
        this.awayCorners = awayCorners;
    }

    public void setAwayFouls(int awayFouls) {
        this.awayFouls = awayFouls;
    }

    public void setAwayYellowCards(int awayYellowCards) {
        this.awayYellowCards = awayYellowCards;
    }

    public void setAwayShots(int awayShots) {
        this.awayShots = awayShots;
    }

    public void setHomeShots(int homeShots) {
        this.homeShots = homeShots;
    }

    public void setStatus(String status) {
    }

    public void setVenue(String venue) {
    }

    public void setHomeFouls(int homeFouls) {
        this.homeFouls = homeFouls;
    }
}
