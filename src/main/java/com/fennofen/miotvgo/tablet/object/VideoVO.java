/*
 * A serializable description of one video clip: its text metadata, its thumbnail and stream URLs,
 * a video id and the ids of the home and away teams. Each field is null until its setter runs.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class VideoVO implements Serializable{

	
	private String title,description,duration,genre,thumbnailUrl,streamUrl,rating,publishDate;
	/**
	 * The two team ids have setters but no getters in this class.
	 */
	private String videoId,homeTeamId,awayTeamId;
	public VideoVO(){
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}
	public String getStreamUrl() {
		return streamUrl;
	}
	public String getRating() {
		return rating;
	}
	public String getGenre() {
		return genre;
	}
	
	public String getTitle() {
		return title;
	}

	public String getDescription() { 
		return description;
	}
	
	

	public String getPublishDate() {
		return publishDate;
	}

	public String getDuration() {
		return duration;
	}
	

	public void setThumbnailUrl(String thumbnailUrl) {
		this.thumbnailUrl = thumbnailUrl;
	}


	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}


	public void setRating(String rating) {
		this.rating = rating;
	}


	public void setGenre(String genre) {
		this.genre = genre;
	}


	public void setTitle(String title) {
		this.title = title;
	}


	public void setDescription(String description) {
		this.description = description;
	}


	public void setPublishDate(String publishDate) {
		this.publishDate = publishDate;
	}


	public void setDuration(String duration) {
		this.duration = duration;
	}
	
	
	

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setHomeTeamId(String homeTeamId) {
        this.homeTeamId = homeTeamId;
    }

    public void setAwayTeamId(String awayTeamId) {
        this.awayTeamId = awayTeamId;
    }
}
