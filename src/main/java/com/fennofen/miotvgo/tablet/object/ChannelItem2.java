/*
 * Plain holder for one channel entry: id, name, logo, genre, type and url, all strings that start
 * as null. Each getter returns exactly what the matching setter last stored, and no field is
 * derived from another.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")

public class ChannelItem2 {
    private String id;
    private String name;
    private String logo;
    private String genre;
    private String type;
    private String url;
    
    public String getGenre() {
		return genre;
	}


	public String getType() {
		return type;
	}


	public String getName() {
		return name;
	}


	public String getId() {
		return id;
	}


	public String getLogo() {
		return logo;
	}


	public String getUrl() {
		return url;
	}
	
	public void setGenre(String genre) {
		this.genre = genre;
	}


	public void setType(String type) {
		this.type = type;
	}



	public void setName(String name) {
		this.name = name;
	}


	public void setId(String id) {
		this.id = id;
	}


	public void setLogo(String logo) {
		this.logo = logo;
	}


	public void setUrl(String url) {
		this.url = url;
	}


	

}
