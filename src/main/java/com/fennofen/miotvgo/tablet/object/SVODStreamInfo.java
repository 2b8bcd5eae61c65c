/*
 * Describes one stream variant: its URLs, language, DRM key id, profile, format and frame size.
 * Values go in through setters, and the key-bearing URL is derived from the base URL.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;

public class SVODStreamInfo implements Serializable{

	String streamUrl,manifestUrl,language,keyId,profile,baseUrl,format;
	/**
	 * The frame size is 0 by 0 until set.
	 */
	int height,width;
	
	public int getWidth() {
		return width;
	}
	public String getKeyId() {
		return keyId;
	}
	public String getBaseUrl() {
		return baseUrl;
	}
	/**
	 * Appends the key id as a KID query parameter. A base "base" with key "abc" gives
	 * "base?KID=abc", and a null key gives "base?KID=null" through string concatenation.
	 */
	public String getUrlWithKeyId() {
		return baseUrl+"?KID="+keyId;
	}
	public String getManifestUrl() {
		return manifestUrl;
	}
	public String getProfile() {
		return profile;
	}
	public int getHeight() {
		return height;
	}
	public String getStreamUrl() {
		return streamUrl;
	}
	public String getFormat() {
		return format;
	}
	public String getLanguage() {
		return language;
	}
	public void setWidth(int width) {
		this.width = width;
	}
	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}
	public void setManifestUrl(String manifestUrl) {
		this.manifestUrl = manifestUrl;
	}
	public void setProfile(String profile) {
		this.profile = profile;
	}
	public void setHeight(int height) {
		this.height = height;
	}
	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}
	public void setFormat(String format) {
		this.format = format;
	}
	public void setLanguage(String language) {
		this.language = language;
	}
	
	
}
