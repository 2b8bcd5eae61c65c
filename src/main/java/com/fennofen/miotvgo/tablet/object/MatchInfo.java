package com.fennofen.miotvgo.tablet.object;

/**
 * Plain data holder for one match; every field, including date and time, is kept as an unparsed
 * string.
 */
@SuppressWarnings("unused")
public class MatchInfo {
		private String date;
		private String name;
		private String id;
		private String url;
		private String status;
		private String time;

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

}
