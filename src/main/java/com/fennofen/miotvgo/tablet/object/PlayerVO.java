/*
 * Holds a player's profile and season figures and derives display values from the raw fields: age
 * from the birth date, a formatted birth date, a photo path, fallback name and nickname, a country
 * name, and first or last name. Several getters cache their derived value back into the field, so
 * the first call fixes what later calls return. Two players are equal when their playerIds match.
 */
package com.fennofen.miotvgo.tablet.object;

import android.text.TextUtils;

import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class PlayerVO implements Serializable, Cloneable {

    /**
     * Both formatters are static and shared by every instance. Birth dates are read as
     * day/month/year and shown in a form such as "15 Mar 1990".
     */
    private static SimpleDateFormat displayDateFormat = new SimpleDateFormat(
            "dd MMM yyyy", Locale.ENGLISH);
    private static SimpleDateFormat inputDateFormat = new SimpleDateFormat(
            "dd/MM/yyyy", Locale.ENGLISH);
    /**
     * Count fields start at 0. String fields mostly start empty, but displayName and
     * displayNickname start null so that their getters can fill them.
     */
    private int appearances;
    private int assists;
    private String countryCode = "";
    private String birthDate = "";
    private String displayName;
    private String displayNickname;
    private String age = "";
    private String biography = "";
    private String height = "";
    private String jersey = "";
    private String name = "";
    private String nationality = "";
    private int number;
    private String playerId = "";
    private String photo = "";
    private String nickname = "";
    private String photoUrl = "";
    private int redCards;
    private String shirtName = "";
    private TeamVO team;
    private int yellowCards;
    private String weight = "";

    private int goals;
    private String position = "";
    private String wonTackle = "";
    private String totalPass = "";
    private String goalScored = "";
    private int shotsOnTarget;
    private String status = "";
    private String teamId = "";
    private String competitionId = "";

    public void setAge(String age) {
        this.age = age;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setBirthDate(String birthDate) {
        this.birthDate = birthDate;
    }

    public void setShirtName(String shirtName) {
        this.shirtName = shirtName;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setPlayerId(String playerId) {
        this.playerId = playerId;
    }

    public void setDisplayNickname(String displayNickname) {
        this.displayNickname = displayNickname;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setRedCards(int redCards) {
        this.redCards = redCards;
    }

    public void setGoals(int goals) {
        this.goals = goals;
    }

    public void setAssists(int assists) {
        this.assists = assists;
    }

    public void setBirthPlace(String birthPlace) {
    }

    public void setJersey(String jersey) {
        this.jersey = jersey;
    }

    public void setTeam(TeamVO team) {
        this.team = team;
    }

    public void setTeamName(String teamName) {
    }

    public void setYellowCards(int yellowCards) {
        this.yellowCards = yellowCards;
    }

    public String getAge() {
        // Computes only when no age was set and a birth date exists. The result is stored in age,
        // so later calls return the cached value, even after setBirthDate, until setAge replaces
        // it.
        if ((TextUtils.isEmpty(this.age))
                && (!TextUtils.isEmpty(this.birthDate))) {
            try {
                // Dashes become slashes, so "15-03-1990" and "15/03/1990" both match the
                // dd/MM/yyyy pattern.
                String date = this.birthDate.replaceAll("-", "/");
                // If parsing fails, the exception is swallowed and age stays empty, so the next
                // call tries again.
                Date startDate = inputDateFormat.parse(date);
                Calendar calendar2 = Calendar.getInstance();

                Calendar cal = Calendar.getInstance();
                cal.setTime(startDate);
                long ageInMillis = calendar2.getTimeInMillis() - startDate.getTime();
                // Truncates rather than rounds, using 365.25-day years. Example: 30.6 years of
                // elapsed time gives "30".
                this.age = String.valueOf((long) Math.floor(ageInMillis * 1.0 / (365.25 * 86400 * 1000)));
            } catch (Exception e) {
            }
        }

        return this.age;
    }

    public int getNumber() {
        return this.number;
    }

    public String getNationality() {
        return this.nationality;
    }

    public String getPhotoUrl() {
        return this.photoUrl;
    }

    public String getNickname() {
        return this.nickname;
    }

    public String getBirthDate() {
        return this.birthDate;
    }

    public String getFormattedBirthDate() {
        String date = birthDate;
        try {
            // Uses the same dash-to-slash step, so "15-03-1990" becomes "15 Mar 1990". On any
            // failure, including a null birthDate, the stored text is returned unchanged.
            String input = birthDate.replaceAll("-", "/");
            Date startDate = inputDateFormat.parse(input);
            date = displayDateFormat.format(startDate);
        } catch (Exception e) {
        }
        return date;
    }

    public String getNicknameLabel() {
        // Same as getDisplayNickname, including its caching fallback to nickname.
        return getDisplayNickname();
    }

    public String getShirtName() {
        return this.shirtName;
    }

    public String getWeight() {
        return this.weight;
    }

    public String getName() {
        return this.name;
    }

    public String getPhotoPath() {
        // Without a photo, the path is built from the id: playerId "1234" gives "p1234.jpg".
        if ((this.photo == null) || ("".equals(this.photo))) {
            return "p" + this.playerId + ".jpg";
        }
        return this.photo;
    }

    public String getPlayerId() {
        return this.playerId;
    }

    public String getDisplayNickname() {
        // Falls back to nickname and stores it, so a later setNickname no longer changes this
        // result unless setDisplayNickname is called.
        if ((this.displayNickname == null)
                || (this.displayNickname.equalsIgnoreCase(""))) {
            this.displayNickname = this.nickname;
        }
        return this.displayNickname;
    }

    public String getDisplayName() {
        // Falls back to name and stores it in the same way; after that, only setDisplayName can
        // change it.
        if ((this.displayName == null) || ("".equals(this.displayName))) {
            this.displayName = name;
        }
        return this.displayName;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getRedCards() {
        return redCards;
    }

    public String getCountryName() {
        // Looks up countryCode in AppConfig.positionAbbreviationMap; any code not in the map gives
        // "Unknown".
        if (AppConfig.positionAbbreviationMap.containsKey(countryCode)) {
            return AppConfig.positionAbbreviationMap.get(countryCode);
        } else {
            return "Unknown";
        }
    }

    public int getGoals() {
        return goals;
    }

    public int getAssists() {
        return assists;
    }

    public String getJersey() {
        return jersey;
    }

    public TeamVO getTeam() {
        return team;
    }

    public int getYellowCards() {
        return yellowCards;
    }

    public String getHeight() {
        return height;
    }

    public String getBiography() {
        return biography;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setBiography(String biography) {
        this.biography = biography;
    }

    public void setAppearances(int appearances) {
        this.appearances = appearances;
    }

    public int getAppearances() {
        return appearances;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow copy, so the team reference and the strings are shared with
        // the original.
        return super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PlayerVO)) {
            return false;
        }
        // Equality depends on playerId alone; a player with a null id equals nothing, not even
        // itself.
        if (this.playerId != null) {
            return this.playerId
                    .equals(((PlayerVO) o).getPlayerId());
        }

        return false;
    }

    public String getPosition() {
        return position;
    }

    /**
     * Tackles won and total passes are kept as text, set through setWonTackle and setTotalPass.
     */
    public String getTacklesWon() {
        return wonTackle;
    }

    public String getTotalPasses() {
        return totalPass;
    }

    public int getShotsOnTarget() {
        return shotsOnTarget;
    }

    /**
     * The name up to its last space; a one-word name has no first name.
     */
    public String getFirstName() {
        // Example: "one two three" gives "one two", and "one" gives "".
        int space = name.lastIndexOf(' ');
        return space < 0 ? "" : name.substring(0, space);
    }

    /**
     * The last word of the name.
     */
    public String getLastName() {
        // Example: "one two three" gives "three". With no space, lastIndexOf returns -1 and the
        // whole name comes back.
        return name.substring(name.lastIndexOf(' ') + 1);
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setWonTackle(String wonTackle) {
        this.wonTackle = wonTackle;
    }

    public void setTotalPass(String totalPass) {
        this.totalPass = totalPass;
    }

    public void setShotsOnTarget(int shotsOnTarget) {
        this.shotsOnTarget = shotsOnTarget;
    }

    public void setGoalScored(String goalScored) {
        this.goalScored = goalScored;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public void setCompetitionId(String competitionId) {
        this.competitionId = competitionId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }
}
