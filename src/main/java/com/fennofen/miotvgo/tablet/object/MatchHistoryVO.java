/*
 * Holds a past match's venue, raw date text and home and away teams, and turns the date into a
 * short display form; the title and status setters keep nothing.
 */
package com.fennofen.miotvgo.tablet.object;

import android.text.TextUtils;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class MatchHistoryVO implements Serializable {

    private String venue = "";
    private String matchDate = "";

    private TeamVO awayTeam;

    private TeamVO homeTeam;

    public String getFormattedDate() {
        String str = "";
        try {
            // The text is parsed as London time, then formatted in the device's zone, so the day
            // shown can shift. If anything fails, the raw text is returned when it is non-empty,
            // else an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss.SSS");
            sdf.setTimeZone(TimeZone.getTimeZone("Europe/London"));
            Date date = sdf.parse(this.matchDate);
            // Example: "2019-08-10 15:00:00.000" becomes "10 Aug 2019" on a device at UTC+8, where
            // it is 23:00 that same day.
            sdf = new SimpleDateFormat("d MMM yyyy", new Locale("en", "SG"));
            str = sdf.format(date);
        } catch (Exception e) {
            if (!TextUtils.isEmpty(this.matchDate)) {
                str = this.matchDate;
            }
        }
        return str;
    }

    public TeamVO getAwayTeam() {
        return this.awayTeam;
    }

    public TeamVO getHomeTeam() {
        return this.homeTeam;
    }

    public String getVenue() {
        return this.venue;
    }

    public void setAwayTeam(TeamVO object) {
        this.awayTeam = object;
    }

    public void setHomeTeam(TeamVO object) {
        this.homeTeam = object;
    }

    public void setTitle(String title) {
    }

    public void setMatchDate(String matchDate) {
        this.matchDate = matchDate;
    }

    public void setStatus(String status) {
    }

    public void setVenue(String venue) {
        this.venue = venue;
    }
}
