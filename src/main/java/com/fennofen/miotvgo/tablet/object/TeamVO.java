/*
 * Describes a football team: its name forms, its club details, its logo, its kit colours and a
 * player list. Most text fields start as empty strings, and several getters fall back to other
 * fields when a value is empty. getName and getDisplayName write that fallback back into the
 * field. Kit colours are stored as pipe-separated RGB text and turned into Android colour ints on
 * request.
 */
package com.fennofen.miotvgo.tablet.object;

import android.graphics.Color;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeamVO implements Serializable{

	/**
	 * code has no initialiser, so it is null until setCode runs, unlike the neighbouring fields,
	 * which start as "".
	 */
	private String name = "",displayName="",code,city = "",manager = "",founded = "" , website = "",logoImage = "",logoName = "";String alternateName = "";
	private String position = "",sponsor = "",nickname="",primaryColorRgb = "",secondaryColorRgb = "",kitImage = "",stadium = "",shortName = "";String abbreviation = "";
	private String externalId = "";
	/**
	 * Starts empty; getPlayers hands out this same list.
	 */
	private List<PlayerVO> players = new ArrayList<PlayerVO>();
	private String formation = "",iso = "",capacity = "",captain = "",topFlightTitles = "",faCupTitles = "",leagueCupTitles = "",commShieldTitles = "",competitionId = "";

	public TeamVO() {
	}

	public void setExternalId(String externalId) {
		this.externalId = externalId;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setStadium(String stadium) {
		this.stadium = stadium;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setAbbreviation(String abbreviation) {
		this.abbreviation = abbreviation;
	}

	public void setPrimaryColorRgb(String primaryColorRgb) {
		this.primaryColorRgb = primaryColorRgb;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setShortName(String shortName) {
		this.shortName = shortName;
	}
	public void setWebsite(String website) {
		this.website = website;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public void setManager(String manager) {
		this.manager = manager;
	}
	public void setLogoImage(String logoImage) {
		this.logoImage = logoImage;
	}
	public void setLogoName(String logoName) {
		this.logoName = logoName;
	}
	public void setPosition(String position) {
		this.position = position;
	}
	public void setKitImage(String kitImage) {
		this.kitImage = kitImage;
	}
	public void setSponsor(String sponsor) {
		this.sponsor = sponsor;
	}
	public String getSecondaryColorRgb() {
		return secondaryColorRgb;
	}
	public String getFounded() {
		return founded;
	}

	public String getNickname() {
		return nickname;
	}

	public String getExternalId() {
		return externalId;
	}
	public String getCode() {
		return code;
	}
	/**
	 * Returns null when the chosen RGB string is null or empty, so the boxed Integer lets callers
	 * tell "no colour" apart from a real colour. Otherwise the value is parsed as "R|G|B", so
	 * "255|0|0" gives Color.rgb(255, 0, 0).
	 */
	public Integer getShirtColor(boolean mainColor) {
        int red, blue, green;
       String rgb;
        if (mainColor) {

            rgb = primaryColorRgb;
            if(rgb == null || rgb.equals(""))
            	return null;
            // The pipe is escaped because split takes a regular expression. Fewer than three parts
            // throw ArrayIndexOutOfBoundsException, and a part that is not numeric throws
            // NumberFormatException.
            String[] rgbsplit = primaryColorRgb.split("\\|");

            red = Integer.parseInt(rgbsplit[0]);
            green = Integer.parseInt(rgbsplit[1]);
            blue = Integer.parseInt(rgbsplit[2]);


        } else {

            rgb = secondaryColorRgb;
            if(rgb == null || rgb.equals(""))
            	return null;
            String[] rgbsplit = secondaryColorRgb.split("\\|");

            red = Integer.parseInt(rgbsplit[0]);
            green = Integer.parseInt(rgbsplit[1]);
            blue = Integer.parseInt(rgbsplit[2]);
        }
        return Color.rgb(red, green, blue);
        

    }


	public String getStadium() {
		return stadium;
	}
	/**
	 * Puts a hyphen between the letters and none after the last one: "ABC" gives "A-B-C", "A"
	 * gives "A" and "" gives "". The field starts as "", but a null set through setAbbreviation
	 * throws NullPointerException.
	 */
	public String getSpacedAbbreviation()  {

	    	String abbreviation2="";

	    	for (int i=0;i<abbreviation.length();i++) {

	    		if(i == abbreviation.length()-1){
	    			abbreviation2 = abbreviation2 + abbreviation.substring(i);

	    		}
	    		else
	    			abbreviation2 = abbreviation2 + abbreviation.substring(i,i+1) + "-";
	    	}
	    	return abbreviation2;
	    }

	/**
	 * Both null and "" fall back to alternateName, and that value is written back into name. A
	 * later getName therefore returns it even if the fallback was itself empty.
	 */
	public String getName() {  
		if(name == null || "".equals(name))
			name = alternateName;
		return name;
	}
	public String getAbbreviation() {   
		return abbreviation;
	}

	public String getPrimaryColorRgb() {
		return primaryColorRgb;
	}


	public String getCity() {
		return city;
	}

	public String getShortName() {
		return shortName;
	}
	public String getWebsite() {
		return website;
	}

	public List<PlayerVO> getPlayers() {
		return players;
	}

	public String getDisplayName() {
		// Caches the fallback from getName in displayName, so a name changed after the first call
		// no longer shows here unless setDisplayName resets the field to empty.
		if(displayName == null || "".equals(displayName))
			displayName = getName();
		return displayName;
	}

	public String getManager() {
		return manager;
	}

	/**
	 * An explicit logo image takes priority; otherwise logoName becomes the file name. "lion"
	 * gives "lion.png", and a null logoName gives "null.png".
	 */
	public String getLogoImage() {
		if(logoImage != null && !"".equals(logoImage))
			return logoImage;
		// without an explicit image the logo name is used as a PNG file name
		return logoName + ".png";
	}

	public String getLogoName() {
		return logoName;
	}
	
	/**
	 * Falls back to name without storing it, unlike getName, which stores its fallback.
	 */
	public String getAlternateName() {  
		if(alternateName == null || "".equals(alternateName))
			return name;
		return alternateName;
	}

	/**
	 * "-1" is replaced by "-" in the field itself. position starts as "", but a null passed to
	 * setPosition makes this call throw NullPointerException.
	 */
	public String getPosition() {
        if (position.equals("-1"))
            position = "-";
		return position;
	}
	
	public String getKitImage() {
		return kitImage;
	}
	public String getSponsor() {
		return sponsor;
	}
	
	public void setSecondaryColorRgb(String secondaryColorRgb) {
		this.secondaryColorRgb = secondaryColorRgb;
	}
	public void setFounded(String founded) {
		this.founded = founded;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getFormation() {
		return formation;
	}

	/**
	 * The flag image is named by the team's ISO code.
	 */
	public String getFlag() {
		return iso;
	}

	public void setFormation(String formation) {
		this.formation = formation;
	}

	public void setIso(String iso) {
		this.iso = iso;
	}

	public void setCapacity(String capacity) {
		this.capacity = capacity;
	}

	public void setCaptain(String captain) {
		this.captain = captain;
	}

	public void setTopFlightTitles(String topFlightTitles) {
		this.topFlightTitles = topFlightTitles;
	}

	public void setFaCupTitles(String faCupTitles) {
		this.faCupTitles = faCupTitles;
	}

	public void setLeagueCupTitles(String leagueCupTitles) {
		this.leagueCupTitles = leagueCupTitles;
	}

	public void setCommShieldTitles(String commShieldTitles) {
		this.commShieldTitles = commShieldTitles;
	}

	public void setCompetitionId(String competitionId) {
		this.competitionId = competitionId;
	}
}
