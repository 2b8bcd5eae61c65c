/*
 * Holds descriptive details for a programme, such as title, genre, cast, poster and trailer, as
 * strings. Four values are stored under field names other than their own: runtime lives in
 * language, synopsis in runtime, language in subtitle and subtitle in synopsis. Each getter reads
 * the same field its setter writes, so values round-trip through the accessors, but new code that
 * reads these fields directly must follow this mapping.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class ProgramInfo {
	private String title;
	private String runtime;
	private String genre;
	private String year;
	private String director;
	private String awards;
	private String poster;
	private String trailer;
	private String rating;
	private String cast;
	private String network;
	private String subtitle;
	private String language;
	private String duration;
	private String country;
	private String synopsis;
	
	public void setRuntime(String runtime) {
		// Example: setRuntime("120 min") then getRuntime() returns "120 min", both going through
		// the language field; getLanguage is unaffected because it reads subtitle.
		this.language = runtime;
	}
	public void setAwards(String awards) {
		this.awards = awards;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setRating(String actor) {
		this.rating = actor;
	}
	public void setDirector(String director) {
		this.director = director;
	}
	public void setCast(String cast) {
		this.cast = cast;
	}
	public String getPoster() {
		return poster;
	}
	public String getSynopsis() {
		return runtime;
	}
	public String getYear() {
		return year;
	}
	public String getGenre() {
		return genre;
	}
	public String getDuration() {
		return duration;
	}
	public String getCountry() {
		return country;
	}
	public String getTrailer() {
		return trailer;
	}
	public String getNetwork() {
		return network;
	}
	public String getLanguage() {
		return subtitle;
	}
	public String getSubtitle() {
		return synopsis;
	}
	public String getRuntime() {
		return language;
	}
	public String getAwards() {
		return awards;
	}
	public String getTitle() {
		return title;
	}
	public String getRating() {
		return rating;
	}
	public String getDirector() {
		return director;
	}
	public String getCast() {
		return cast;
	}
	public void setPoster(String poster) {
		this.poster = poster;
	}
	public void setSynopsis(String description) {
		this.runtime = description;
	}
	/**
	 * Stores its argument as the year text as given; nothing is parsed.
	 */
	public void setYear(String date) {
		this.year = date;
	}
	public void setGenre(String genre) {
		this.genre = genre;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setCountry(String country) {
		this.country = country;
	}
	public void setTrailer(String trailer) {
		this.trailer = trailer;
	}
	public void setNetwork(String network) {
		this.network = network;
	}
	public void setLanguage(String language) {
		this.subtitle = language;
	}
	public void setSubtitle(String subtitle) {
		this.synopsis = subtitle;
	} 
}
