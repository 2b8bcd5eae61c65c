/*
 * Describes an SVOD title (a series or single item) along with its episodes, its download state
 * and a pending episode. Several setters write into fields that other getters also read: seriesKey
 * serves the title, the group title and the folder code, imageUrl is also the secondary title, and
 * description2 holds the description or the group info, whichever setter ran last. The selected
 * episode is kept as an id string and resolved against the episode list each time it is read. The
 * folder and XML address for local playback depend only on the series key.
 */
package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SVODHotItem extends MediaItem2 implements Serializable{

	/**
	 * Several of these fields take values from two setters: seriesKey from setSeriesKey and
	 * setGroupTitle, imageUrl from setImageUrl and setGroupTitle2, and description2 from
	 * setDescription and setGroupInfo. The last call wins.
	 */
	private String startTime,endTime,channel,thumbnail,poster,name,description2,rating,category,genre2,duration3,imageUrl,seriesKey,releaseDate;
	private String selectedEpisodeId;
	private boolean hot;
    private DownloadVO download;
	private String sortOrder;
	/**
	 * Starts empty, so a new item has no selected episode. setEpisodes replaces the list
	 * reference, and getEpisodes hands out that same list.
	 */
	private List<SVODEpisodeVO> episodes = new ArrayList<SVODEpisodeVO>();
	private String synopsis,director,cast,language,censorRating,type,groupType,requiredCallLetter,seasonEpisodeInfo,source;
	private int releaseYear,itemId;
	private SVODEpisodeVO pendingEpisode;
	
	public String getThumbnail() {
		return thumbnail;
	}
	
	public String getPoster(){
		return poster;
	}
	
	public String getChannel() {
		return channel;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStartTime() {
		return startTime;
	}

	/**
	 * The detail's channel name is kept as its start time (see ResponseParser.parseSvodItem), so
	 * the one field serves both names.
	 */
	@Override
	public String getChannelName() {
		return startTime;
	}

	/**
	 * Scans the episodes in order and returns the first one whose id matches, so a duplicated id
	 * resolves to the earlier episode. An empty list or an unset id gives null.
	 */
	public SVODEpisodeVO getSelectedEpisode() {
		if(selectedEpisodeId == null)
			return null;
		for(SVODEpisodeVO episodeVO:episodes){
			// The id text is parsed anew on every pass and compared as an int. With "12", the
			// episode with id 12 matches. Text that is not numeric throws NumberFormatException
			// once at least one episode exists.
			if(episodeVO.getEpisodeId() == Integer.valueOf(selectedEpisodeId))
				return episodeVO;
		}
		return null;
	}

    public DownloadVO getDownload() {
        return download;
    }
	public List<SVODEpisodeVO> getEpisodes() {
		return episodes;
	}
	
	public String getSortOrder() {
		return sortOrder;
	}

    public String getDescription2() {
        return description2;
    }

    public String getSeriesKey() {
        return seriesKey;
    }

    /**
     * The series key is the group's title, so the one field serves both names (and travels when
     * the item is serialised, which the superclass's title does not).
     */
    @Override
    public String getTitle() {
        return seriesKey;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getName() {
        return name;
    }

    public String getGenre2() {
        return genre2;
    }

    public String getRating() {
        return rating;
    }

    public String getXmlUrl() {
        return "http://"+ AppConfig.localHostAddress+":1314/video/"+getFolderCode()+"/"+getFolderCode()+".xml";
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getDuration2() {
        return duration3;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Uses only the series key, so every episode of a series shares this folder name, while
     * SVODEpisodeVO appends "_episode_N" to the same key.
     */
    public String getFolderCode() {
        return MioTVUtils.toFileSafeName(seriesKey);
    }

	public boolean isHot() {
		return hot;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public void setPoster(String poster) {
		this.poster = poster;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setSelectedEpisodeId(String selectedEpisodeId) {
		this.selectedEpisodeId = selectedEpisodeId;
	}

    public void setDownload(DownloadVO download) {
        this.download = download;
    }

	public void setEpisodes(List<SVODEpisodeVO> episodes) {
		this.episodes = episodes;
	}

	public void setSortOrder(String sortOrder) {
		this.sortOrder = sortOrder;
	}

    public void setPlaceholder(String placeholder) {

    }

    /**
     * Writes description2, the same field setGroupInfo writes, so getDescription2 returns
     * whichever of the two was called last.
     */
    public void setDescription(String description) {
        this.description2 = description;
    }

    public void setSeriesKey(String seriesKey) {
        this.seriesKey = seriesKey;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGenre(String genre) {
        this.genre2 = genre;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public void setReleaseDate(String releaseDate) {
        this.releaseDate = releaseDate;
    }

    public void setDuration(String duration) {
        this.duration3 = duration;
    }

    public void setCategory(String category) {
        this.category = category;
    }

	public String getSynopsis() {
		return synopsis;
	}

	public String getDirector() {
		return director;
	}

	public String getCast() {
		return cast;
	}

	public String getLanguage() {
		return language;
	}

	public String getRatingCode() {
		return censorRating;
	}

	public int getYear() {
		return releaseYear;
	}

	/**
	 * itemId backs two getters: this one as decimal text, and getEpisodeId as the raw int. Both
	 * report 0 when it was never set.
	 */
	public String getItemId() {
		return String.valueOf(itemId);
	}

	public int getEpisodeId() {
		return itemId;
	}

	public String getType() {
		return type;
	}

	public String getGroupTitle() {
		return seriesKey;
	}

	public String getSecondaryTitle() {
		return imageUrl;
	}

	public String getCallLetter() {
		return requiredCallLetter;
	}

	public String getSource() {
		return source;
	}

	public SVODEpisodeVO getPendingEpisode() {
		return pendingEpisode;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public void setDirector(String director) {
		this.director = director;
	}

	public void setCast(String cast) {
		this.cast = cast;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setCensorRating(String censorRating) {
		this.censorRating = censorRating;
	}

	public void setReleaseYear(int releaseYear) {
		this.releaseYear = releaseYear;
	}

	public void setItemId(int itemId) {
		this.itemId = itemId;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	/**
	 * Sets the same field as setSeriesKey, so this also changes getTitle, getGroupTitle,
	 * getFolderCode and getXmlUrl.
	 */
	public void setGroupTitle(String groupTitle) {
		this.seriesKey = groupTitle;
	}

	/**
	 * Stores into imageUrl, so getImageUrl and getSecondaryTitle both return this value until
	 * setImageUrl overwrites it.
	 */
	public void setGroupTitle2(String groupTitle2) {
		this.imageUrl = groupTitle2;
	}

	public void setGroupInfo(String groupInfo) {
		this.description2 = groupInfo;
	}

	public void setRequiredCallLetter(String requiredCallLetter) {
		this.requiredCallLetter = requiredCallLetter;
	}

	public void setSeasonEpisodeInfo(String seasonEpisodeInfo) {
		this.seasonEpisodeInfo = seasonEpisodeInfo;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public void setPendingEpisode(SVODEpisodeVO pendingEpisode) {
		this.pendingEpisode = pendingEpisode;
	}
}
