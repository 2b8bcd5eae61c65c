/*
 * Holds three strings for a medal entry, sport, sporter and sprotType, with accessors and a
 * bracketed toString.
 */
package com.fennofen.miotvgo.bean;

public class MedalDetail {
    /**
     * The fields are public, so they can be read or changed directly without the accessors.
     */
    public String sport;
    public String sporter;
    public String sprotType;

    public String getSport() {
        return sport;
    }

    public String getSporter() {
        return sporter;
    }

    public String getSprotType() {
        return sprotType;
    }

    public void setSport(String sport) {
        this.sport = sport;
    }

    public void setSporter(String sporter) {
        this.sporter = sporter;
    }

    public void setSprotType(String sprotType) {
        this.sprotType = sprotType;
    }

    @Override
    public String toString() {
        return "MedalDetail [sport=" + sport + ", sporter=" + sporter + ", sprotType=" + sprotType + "]";
    }
}
