/*
 * Holds display details for one watchable item: title, description, genre, image URL, rating,
 * year, duration and a watched flag. Rating is a double, so fractional values such as 7.5 are kept
 * as given.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class BPLWatchDetailVO implements Serializable
{
	private double rating;
	private String description;
	private String genre;
	private String title;
	private String imageUrl;
	private int year;
	private int duration;
	/**
	 * Starts false, so an item counts as unwatched until setWatched(true) is called.
	 */
	private boolean watched = false;

	public String getImageUrl()
	{
		return imageUrl;
	}

	public String getGenre()
	{
		return genre;
	}

	public double getRating()
	{
		return rating;
	}

	public String getDescription()
	{
		return description;
	}

	public String getTitle()
	{
		return title;
	}

	public int getYear()
	{
		return year;
	}

	public int getDuration()
	{
		return duration;
	}

	public boolean isWatched()
	{
		return watched;
	}

	public void setImageUrl(String stringValue)
	{
		this.imageUrl = stringValue;
	}

	public void setSubtitle(String stringValue)
	{
	}

	public void setGenre(String genre)
	{
		this.genre = genre;
	}

	public void setWatched(boolean watched)
	{
		this.watched = watched;
	}

	public void setRating(double rating)
	{
		this.rating = rating;
	}

	public void setDescription(String description)
	{
		this.description = description;
	}

	public void setLanguage(String stringValue)
	{
	}

	public void setTitle(String title)
	{
		this.title = title;
	}

	public void setYear(int year)
	{
		this.year = year;
	}

}
