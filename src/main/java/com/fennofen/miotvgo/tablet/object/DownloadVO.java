/*
 * Describes one downloadable video and its download state. It is created by one of four static
 * factories, from a watch-history entry, a match fixture, an episode or a hot item, each paired
 * with an SVODStreamInfo. Every factory copies the stream info's key id, base URL and profile into
 * downloadPath, licenseUrl and filePath, and starts the record at status 2 with zero progress and
 * zero total bytes. The other fields come from different getters for each source, so one field can
 * hold unlike values depending on which factory built it. isExpired and getExpiryText read
 * expiryDate as a dd/MM/yyyy day in GMT and treat the download as lasting through that day.
 */
package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.phone.castmodel.WatchSvodHistoryVO;
import com.fennofen.miotvgo.phone.utils.Logger;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DownloadVO implements Serializable
{
	private String downloadKey, name, licenseUrl, downloadPath, filePath, seriesId, expiryDate, groupId, category, language;
	private int episodeId, sequence, status, retryCount, bitrate;
	/**
	 * Treated by getProgressPercent as a fraction, so 0.5 reads as 50 percent.
	 */
	private float progress = 0f;
	private long totalBytes = 0;
	private String posterUrl;
	private String contentId;
	private String streamUrl;

	/**
	 * Builds a record from a watch-history entry. Both the episode number and the thumbnail go
	 * through Integer.parseInt, so a non-numeric or null value throws NumberFormatException and no
	 * record is returned. The category must be non-null because equalsIgnoreCase is called on it.
	 */
	public static DownloadVO fromWatchHistory(WatchSvodHistoryVO data, SVODStreamInfo streamInfo)
	{
		DownloadVO download = new DownloadVO();
		download.setName(data.buildVideoKey());
		download.setDownloadPath(streamInfo.getKeyId());
		download.setLicenseUrl(streamInfo.getBaseUrl());

		download.setFilePath(streamInfo.getProfile());
		download.setContentId(data.getSeriesId());
		// A category of "series" in any letter case stores the entry's language here; any other
		// category stores the series id, which also feeds contentId.
		download.setSeriesId(data.getCategory().equalsIgnoreCase("series") ? data.getLanguage() : data.getSeriesId());
		download.setDownloadKey(data.getSeriesTitle());
		download.setExpiryDate(data.getDuration());
		download.setSequence(Integer.parseInt(data.getEpisodeNumber()));
		download.setProgress(0);
		download.setTotalBytes(0);
		download.setStatus(2);
		download.setPosterUrl(data.buildVideoUrl());
		download.setEpisodeId(Integer.parseInt(data.getThumbnail()));
		download.setStreamUrl(data.getCategory());
		download.setGroupId(data.getMediaId());
		Logger.info("groupID WatchSvodHistoryVO = " + data.getMediaId());
		return download;
	}

	/**
	 * Builds a record from a match fixture, with sequence fixed at 0 and the fixture's season
	 * stored as expiryDate, which the expiry checks then read as a dd/MM/yyyy date.
	 */
	public static DownloadVO fromFixture(SVODBPLMatchFixtureVO2 fixture, SVODStreamInfo streamInfo)
	{
		DownloadVO download = new DownloadVO();
		download.setName(fixture.getDecodedId());
		download.setDownloadPath(streamInfo.getKeyId());
		download.setLicenseUrl(streamInfo.getBaseUrl());

		download.setFilePath(streamInfo.getProfile());
		download.setContentId(fixture.getEncodedId());
		download.setSeriesId(fixture.getEncodedId());
		download.setDownloadKey(fixture.getCode());
		download.setSequence(0);
		download.setExpiryDate(fixture.getSeason());
		download.setProgress(0);
		download.setTotalBytes(0);
		download.setStatus(2);
		download.setPosterUrl(fixture.getVideoUrl());
		download.setEpisodeId(fixture.getDuration());
		download.setStreamUrl(fixture.getProgramId());
		download.setGroupId(fixture.getEpisodeId());
		Logger.info("groupID SVODBPLMatchFixtureVO2 = " + fixture.getEpisodeId());
		return download;
	}

	/**
	 * Builds a record from an episode. Unlike the other factories it takes the stream URL as an
	 * argument, and it turns the integer episode order into the string group id, so order 3
	 * becomes "3".
	 */
	public static DownloadVO fromEpisode(SVODEpisodeVO episode, SVODStreamInfo streamInfo, String streamUrl)
	{
		DownloadVO download = new DownloadVO();
		download.setName(episode.getFolderCode());
		download.setDownloadPath(streamInfo.getKeyId());
		download.setLicenseUrl(streamInfo.getBaseUrl());
		download.setFilePath(streamInfo.getProfile());
		download.setContentId(episode.getSeriesKey());
		download.setSeriesId(episode.getDescription());
		download.setDownloadKey(episode.getDuration());
		download.setExpiryDate(episode.getTitle());
		download.setSequence(episode.getEpisodeNumber());
		download.setProgress(0);
		download.setTotalBytes(0);
		download.setStatus(2);
		download.setPosterUrl(episode.getXmlUrl());
		download.setEpisodeId(episode.getEpisodeId());
		download.setStreamUrl(streamUrl);
		download.setGroupId(episode.getOrder() + "");
		Logger.debug("down episo id = " + episode.getEpisodeId());
		Logger.info("groupID svodEpisode = " + episode.getOrder());
		return download;
	}

	/**
	 * Builds a record from a hot item, with sequence 0 and both contentId and seriesId set from
	 * the series key.
	 */
	public static DownloadVO fromHotItem(SVODHotItem svodHotItem, SVODStreamInfo streamInfo)
	{
		DownloadVO download = new DownloadVO();
		download.setName(svodHotItem.getFolderCode());
		download.setDownloadPath(streamInfo.getKeyId());
		download.setLicenseUrl(streamInfo.getBaseUrl());
		download.setFilePath(streamInfo.getProfile());
		download.setContentId(svodHotItem.getSeriesKey());
		download.setSeriesId(svodHotItem.getSeriesKey());
		download.setDownloadKey(svodHotItem.getStartTime());
		download.setExpiryDate(svodHotItem.getRating());
		download.setSequence(0);
		download.setProgress(0);
		download.setTotalBytes(0);
		download.setStatus(2);
		download.setPosterUrl(svodHotItem.getXmlUrl());
		download.setEpisodeId(svodHotItem.getEpisodeId());
		download.setStreamUrl(svodHotItem.getName());
		download.setGroupId(svodHotItem.getSortOrder());
		Logger.info("groupID svodHotItem = " + svodHotItem.getSortOrder());
		return download;
	}

	/**
	 * Returns false when no expiry is set. Otherwise the expiry day is parsed as midnight GMT and
	 * moved forward one day. A value for day D therefore counts as expired only once the current
	 * time passes midnight GMT at the start of D+1.
	 */
	public boolean isExpired()
	{
		if (expiryDate == null)
			return false;
		// Setting the zone to GMT makes the parsed instant the same whatever zone the device is
		// in.
		SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		Date date = null;
		try
		{
			date = df.parse(expiryDate);
		}
		catch (ParseException ex)
		{
			ex.printStackTrace();
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.add(Calendar.DATE, 1);
		date = cal.getTime();
		if (date != null && date.getTime() < System.currentTimeMillis())
		{
			return true;
		}
		return false;
	}

	public void setDownloadKey(String downloadKey)
	{
		this.downloadKey = downloadKey;
	}

	public void setProgress(float progress)
	{
		this.progress = progress;
	}

	public void setTotalBytes(long totalBytes)
	{
		this.totalBytes = totalBytes;
	}

	public void setStatus(int status)
	{
		this.status = status;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}

	public void setSeriesId(String seriesId)
	{
		this.seriesId = seriesId;
	}

	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public void setExpiryDate(String expiryDate)
	{
		this.expiryDate = expiryDate;
	}

	public void setGroupId(String groupId)
	{
		this.groupId = groupId;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public void setDownloadPath(String downloadPath)
	{
		this.downloadPath = downloadPath;
	}

	public void setRetryCount(int retryCount)
	{
		this.retryCount = retryCount;
	}

	public void setLicenseUrl(String licenseUrl)
	{
		this.licenseUrl = licenseUrl;
	}

	public void setPosterUrl(String posterUrl)
	{
		this.posterUrl = posterUrl;
	}

	public void setContentId(String contentId)
	{
		this.contentId = contentId;
	}

	public void setEpisodeId(int episodeId)
	{
		this.episodeId = episodeId;
	}

	public void setCategory(String category)
	{
		this.category = category;
	}

	public void setLanguage(String language)
	{
		this.language = language;
	}

	public void setBitrate(int bitrate)
	{
		this.bitrate = bitrate;
	}

	public void setStreamUrl(String streamUrl)
	{
		this.streamUrl = streamUrl;
	}

	public String getDownloadKey()
	{
		return downloadKey;
	}

	public float getProgress()
	{
		return progress;
	}

	/**
	 * Scales the fraction by 100 and truncates, so progress of 0.456 gives 45 and 0.999 gives 99.
	 */
	public int getProgressPercent()
	{
		return (int) (progress * 100);
	}

	public long getTotalBytes()
	{
		return totalBytes;
	}

	public int getStatus()
	{
		return status;
	}

	public String getFilePath()
	{
		return filePath;
	}

	public String getSeriesId()
	{
		return seriesId;
	}

	public int getSequence()
	{
		return sequence;
	}

	/**
	 * Returns an empty string when no expiry is set. Otherwise it computes the same instant as
	 * isExpired, midnight GMT after the expiry day, and prints it in the device's default zone. On
	 * a device at GMT+8, a value for day D shows as 08:00 AM on day D+1.
	 */
	public String getExpiryText()
	{
		if (expiryDate != null)
		{
			SimpleDateFormat df = new SimpleDateFormat("dd/MM/yyyy");
			df.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = null;
			try
			{
				date = df.parse(expiryDate);
			}
			catch (ParseException ex)
			{
				ex.printStackTrace();
			}
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			cal.add(Calendar.DATE, 1);
			date = cal.getTime();
			if (date != null)
			{
				SimpleDateFormat df2 = new SimpleDateFormat("EEE, d MMM yyyy hh:mm a");
				df2.setTimeZone(TimeZone.getDefault());
				return df2.format(date);
			}
		}
		return "";
	}

	public String getExpiryDate()
	{
		return expiryDate;
	}

	public String getGroupId()
	{
		return groupId;
	}

	public String getName()
	{
		return name;
	}

	public String getDownloadPath()
	{
		return downloadPath;
	}

	public int getRetryCount()
	{
		return retryCount;
	}

	public String getLicenseUrl()
	{
		return licenseUrl;
	}

	public String getPosterUrl()
	{
		return posterUrl;
	}

	public String getContentId()
	{
		return contentId;
	}

	public int getEpisodeId()
	{
		return episodeId;
	}

	public String getCategory()
	{
		return category;
	}

	public String getLanguage()
	{
		return language;
	}

	public int getBitrate()
	{
		return bitrate;
	}

	public String getStreamUrl()
	{
		return streamUrl;
	}
}
