/*
 * Holds one goal record (player, scoring team, opponent, type, own-goal flag and date text) and
 * orders records by that date. setTime keeps the raw text for getTime2 and the parsed milliseconds
 * for compareTo.
 */
package com.fennofen.miotvgo.tablet.object;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class PlayerGoalsVO implements Serializable,
        Comparable<PlayerGoalsVO> {

    /**
     * One day-precision formatter is shared by every instance. Parse ignores trailing text such as
     * a clock time, so goals on the same day compare as equal.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(
            "yyyy-MM-dd", Locale.ENGLISH);

    private TeamVO opponent;
    private String playerName = "";
    private TeamVO team;
    private String time = "";
    private long timeMillis = 0;
    private String type = "";
    private boolean ownGoal = false;

    @Override
    public int compareTo(PlayerGoalsVO goal) {
        long compareMillis = goal.timeMillis;
        // Orders later dates first: if the other goal is later, diff is positive and this one
        // sorts after it. Returning only the sign avoids the int overflow that casting the long
        // difference could cause.
        long diff = compareMillis - timeMillis;
        if (diff > 0) {
            return 1;
        }
        if (diff < 0) {
            return -1;
        }
        return 0;
    }

    public TeamVO getOpponent() {
        return this.opponent;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public TeamVO getTeam() {
        return this.team;
    }

    public String getType() {
        return this.type;
    }

    public String getTime2() {
        return this.time;
    }

    public boolean isOwnGoal() {
        return this.ownGoal;
    }

    public void setOpponent(TeamVO team) {
        this.opponent = team;
    }

    public void setPlayerName(String playerName) {
        this.playerName = playerName;
    }

    public void setOwnGoal(boolean ownGoal) {
        this.ownGoal = ownGoal;
    }

    public void setTeam(TeamVO team) {
        this.team = team;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTime(String time) {
        this.time = time;
        if (!TextUtils.isEmpty(time)) {
            try {
                // On empty text or a parse failure, timeMillis keeps its previous value, which is
                // 0 for a new object.
                this.timeMillis = dateFormat.parse(time).getTime();
            } catch (Exception ignore) {
            }
        }
    }
}
