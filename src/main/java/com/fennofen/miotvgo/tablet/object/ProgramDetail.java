/*
 * Serializable type whose setters take a program's title, categories, cast, images, season and
 * episode numbers, year, synopsis, genre, country, duration, language, rating and director; every
 * body is empty, so no value is kept and none can be read back.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;
import java.util.List;

public class ProgramDetail implements Serializable {
    public void setTitle(String title) {}

    public void setCategories(List<Integer> categories) {}

    public void setCast(String cast) {}

    public void setBackdropUrl(String backdropUrl) {}

    public void setSeasonNumber(int seasonNumber) {}

    public void setYear(int year) {}

    public void setSynopsis(String synopsis) {}

    public void setPosterUrl(String posterUrl) {}

    public void setEpisodeNumber(int episodeNumber) {}

    public void setGenre(String genre) {}

    public void setCountry(String country) {}

    public void setDurationMillis(long durationMillis) {}

    public void setLanguage(String language) {}

    public void setRating(String rating) {}

    public void setDirector(String director) {}
}
