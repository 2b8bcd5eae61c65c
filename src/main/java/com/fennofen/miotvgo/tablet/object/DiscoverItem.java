/*
 * Extends MediaItem2 with discover-screen fields and a content type derived from genre and source
 * type. The constructor resets sourceType to -1, so a channel item reports "CH" only after
 * setSourceType stores another value.
 */
package com.fennofen.miotvgo.tablet.object;

public class DiscoverItem extends MediaItem2 {

	protected String startTime;
	protected String imageUrl;

	private String channelName2;
	private String channelIcon2;
	private String imdbLink2;
	private String highImage2;
	private String rssFeed;
	private String facebookLink;
	private String twitterHash;
	private String episodeNumber;
	
	


	public DiscoverItem() {
		super.setSourceType(-1);
	}

	public String getImageUrl() {
		return imageUrl;
	}
	
	@Override
	public String getContentType(){
        String type = "";
        String genre = getGenre();
        int sourceType = getSourceType();
        // Example: genre "CH" with sourceType 3 gives "CH"; genre "CH" with sourceType -1 falls
        // through to the last branch, returning "" and clearing contentType just as an unknown
        // genre does.
        if("CH".equals(genre) && sourceType != -1){
            type = "CH";
        }else if ("MOV".equals(genre)){
            type = "MOV";
        }else{
            // unknown genre: clear the stored content type as well
            contentType = "";
        }
        return type;
    }
	
	@Override
	public String toString() {
		return "DiscoverVO [channelName=" + channelName2 + ", channelIcon=" + channelIcon2 + ", imdblink=" 
				+ imdbLink2+ ", episodeNumber=" + episodeNumber + ", highImage2=" + highImage2
				+ ", rssfeed=" + rssFeed + ", facebookLink=" + facebookLink + ", twitterHash="
				+ twitterHash + ", startTime=" + startTime + ", imageUrl=" + imageUrl + "]";
	}

}
