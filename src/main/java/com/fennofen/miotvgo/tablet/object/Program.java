/*
 * Serializable schedule entry for one programme on a channel. Most members store and return a
 * value as given; the exception is setDuration, which also derives endTime by parsing startTime in
 * the "yyyy-MM-dd HH:mm:ss" form, adding the duration as seconds and formatting the result back.
 * Because of that, setStartTime must be called before setDuration, and a later change of start
 * time leaves endTime as it was until setDuration runs again.
 */
package com.fennofen.miotvgo.tablet.object;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Program implements Serializable {
	private int id;
	private int genreId;
	private int duration;
	private int channelId;
	@SuppressLint("SimpleDateFormat")
	long timestamp;

	private String title;
	private String language;
	private String startTime;
	/**
	 * endTime has no setter; setDuration is the only method here that writes it.
	 */
	private String endTime;
	private String description;
	private String category;
	private String subtitle;
	private String imageUrl;
	private String summary;
	private String sourceId;
	private String programScheduleId;
	private int timeStage;
	private String dateLabel;
	private boolean favorite;

	public String getSourceId() {
		return sourceId;
	}

	public int getChannelId() {
		return channelId;
	}

	public String getDescription() {
		return description;
	}

	public String getSubtitle() {
		return subtitle;
	}

	public int getDuration() {
		return duration;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getSummary() {
		return summary;
	}

	public String getCategory() {
		return category;
	}

	public int getId() {
		return id;
	}

	public String getLanguage() {
		return language;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getTitle() {
		return title;
	}

	public String getDateLabel() {
		return dateLabel;
	}

	public boolean isFavorite() {
		return favorite;
	}

	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public void setChannelId(int channelId) {
		this.channelId = channelId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setFlag(boolean flag) {

	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public void setDuration(int duration) {
		this.duration = duration;
		// An empty or null start time skips the calculation, leaving endTime as it was.
		if (!TextUtils.isEmpty(startTime)) {
			Calendar cal = Calendar.getInstance();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					new Locale("en", "SG"));
			try {
				cal.setTime(sdf.parse(startTime));
				// Example: a start at 23:30:00 with duration 3600 gives 00:30:00 on the following
				// day, because Calendar carries the overflow into the date.
				cal.add(Calendar.SECOND, duration);
				endTime = sdf.format(cal.getTime());
			} catch (Exception e) {
				Logger.error("Exception in Program =" + e.toString());
			}
		}
	}

	@Override
	public String toString() {
		// Lists the configured date format and the raw fields; subtitle, imageUrl, endTime and
		// some others are left out.
		return "Program [dateFormat=" + AppConfig.isoDateTimeFormat + ", numberDate="
				+ timestamp + ", id=" + id + ", genreId=" + genreId
				+ ", duration=" + duration + ", channelId=" + channelId
				+ ", title=" + title + ", language=" + language + ", startTime="
				+ startTime + ", description=" + description
				+ ", programScheduleId=" + programScheduleId + ", timeStage="
				+ timeStage + "]";
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTitleHint(String titleHint) {

	}

	public void setGenreId(int genreId) {
		this.genreId = genreId;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public void setDateLabel(String dateLabel) {
		this.dateLabel = dateLabel;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setProgramScheduleId(String progineScheduleId) {
		this.programScheduleId = progineScheduleId;
	}

	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
	}

}
