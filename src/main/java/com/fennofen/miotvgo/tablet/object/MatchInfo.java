package com.fennofen.miotvgo.tablet.object;

/**
 * Plain data holder for one match; every field, including date and time, is kept as an unparsed
 * string.
 */
@SuppressWarnings("unused")
public class MatchInfo implements FilterItem {
		private String date;
		private String name;
		private String id;
		private String url;
		private String status;
		private String time;
		private String channelIcon;
		private String thumbnail;
		private String requiredCallLetter;

		public String getDate() {
			return date;
		}

		public String getName() {
			return name;
		}

		public String getId() {
			return id;
		}

		public String getUrl() {
			return url;
		}

		public String getStatus() {
			return status;
		}

		public String getTime() {
			return time;
		}

		public void setDate(String date) {
			this.date = date;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setId(String id) {
			this.id = id;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setStatus(String status) {
			this.status = status;
		}

		public void setTime(String time) {
			this.time = time;
		}

		/**
		 * The channel's call letter is the plan that carries it.
		 */
		public String getPlanName() {
			return requiredCallLetter;
		}

		/**
		 * A channel offered on GO ("Y") is shown to every audience; all four flags read OnGo (kept in
		 * status, as IsInhome is kept in url).
		 */
		public String getPremiumFlag() {
			return status;
		}

		public String getActiveFlag() {
			return status;
		}

		public String getLoggedInFlag() {
			return status;
		}

		public String getGuestFlag() {
			return status;
		}

		public String getChannel() {
			return name;
		}

		public String getChannelIcon() {
			return channelIcon;
		}

		public String getThumbnail() {
			return thumbnail;
		}

		public String getRequiredCallLetter() {
			return requiredCallLetter;
		}

		public void setChannel(String channel) {
			this.name = channel;
		}

		public void setImageUrl(String imageUrl) {
			this.channelIcon = imageUrl;
			this.thumbnail = imageUrl;
		}

		/**
		 * The channel's genre is its id, which the on-demand screens hand on as the channel's EPG id ("Sports").
		 */
		public void setChannelGenre(String channelGenre) {
			this.id = channelGenre;
		}

		public void setRequiredCallLetter(String requiredCallLetter) {
			this.requiredCallLetter = requiredCallLetter;
		}

		public void setOnGo(String onGo) {
			this.status = onGo;
		}

		public void setIsInhome(String isInhome) {
			this.url = isInhome;
		}

}
