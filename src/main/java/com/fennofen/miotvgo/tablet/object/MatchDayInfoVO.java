/*
 * Serializable type whose setters take a date, venue and status but keep none of them.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class MatchDayInfoVO implements Serializable {
    public void setDate(String date) {
    }

    public void setVenue(String venue) {
    }

    public void setStatus(String status) {
    }
}
