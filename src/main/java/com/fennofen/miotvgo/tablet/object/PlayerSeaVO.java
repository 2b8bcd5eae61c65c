/*
 * Holds a player's club, name, nationality, height, position, shirt number and birthplace as
 * strings that default to empty, and orders players by name.
 */
package com.fennofen.miotvgo.tablet.object;

import android.text.TextUtils;

import java.io.Serializable;

public class PlayerSeaVO implements Serializable, Cloneable,
        Comparable<PlayerSeaVO> {

    /**
     * Setters store null as given, and the getters then return null; compareTo still treats a null
     * name as empty.
     */
    private String club = "";
    private String name = "";
    private String nationality = "";

    private String height = "";
    private String position = "";

    private String shirtNumber = "";
    private String birthplace = "";

    @Override
    public int compareTo(PlayerSeaVO player) {
        // Null and empty names both compare as the empty string, so they sort before any named
        // player.
        String thisName = "";
        String otherName = "";
        if (!TextUtils.isEmpty(this.name)) {
            thisName = this.name;
        }
        if (!TextUtils.isEmpty(player.getName())) {
            otherName = player.getName();
        }
        // String.compareTo is case-sensitive and compares UTF-16 codes, so "Zed" sorts before
        // "adam" because 'Z' is 90 and 'a' is 97.
        return thisName.compareTo(otherName);
    }

    public String getClub() {
        return this.club;
    }

    public String getNationality() {
        return this.nationality;
    }

    public String getBirthplace() {
        return this.birthplace;
    }

    public String getPosition() {
        return this.position;
    }

    public String getName() {
        return this.name;
    }

    public String getHeight() {
        return this.height;
    }

    public String getShirtNumber() {
        return this.shirtNumber;
    }

    public void setClub(String club) {
        this.club = club;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public void setBirthplace(String birthplace) {
        this.birthplace = birthplace;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public void setShirtNumber(String shirtNumber) {
        this.shirtNumber = shirtNumber;
    }
}
