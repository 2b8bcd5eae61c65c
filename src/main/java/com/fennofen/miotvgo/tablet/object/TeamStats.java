/*
 * Serializable holder for one team's code, name, logo, score and detail, all strings. The score is
 * kept as text, so any arithmetic or ordering on it needs parsing by the caller.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

@SuppressWarnings("unused")
public class TeamStats implements Serializable {
		private String code;
		private String name;
		private String logo;
		private String score;
		private String detail;

		public String getDetail() {
			return detail;
		}
		public String getScore() {
			return score;
		}

		public String getCode() {
			return code;
		}

		public String getName() {
			return name;
		}

		public String getLogo() {
			return logo;
		}

		public void setDetail(String detail) {
			this.detail = detail;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public void setCode(String code) {
			this.code = code;
		}

		public void setName(String name) {
			this.name = name;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}
}
