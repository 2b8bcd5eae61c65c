/*
 * One playable item inside a ProgramGroup: a title, a time string, a url and a Token. The token is
 * held by reference, so changes to that Token object are seen through getToken.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class PlaybackItem {
	private String title;
	private String time;
	private String url;
	private Token token;
	
	public Token getToken() {
		return token;
	}
	public String getTitle() {
		return title;
	}
	public String getTime() {
		return time;
	}
	public String getUrl() {
		return url;
	}
	public void setToken(Token token) {
		this.token = token;
	}
	public void setTimestamp(long timestamp) {
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setDetail(ProgramDetail detail) {
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setUrl(String url) {
		this.url = url;
	}
}
