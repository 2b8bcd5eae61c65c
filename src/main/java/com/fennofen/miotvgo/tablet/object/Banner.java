/*
 * Plain holder for a banner's name, id, type, url and label strings. Every field starts as an
 * empty string, so each getter returns "" rather than null until a setter stores something else.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class Banner {
	private String name = "";
	private String id = "";
	private String type = "";
	private String url = "";
	private String label = "";
	
	public String getLabel() {
		return label;
	}
	public String getName() {
		return name;
	}

	public String getUrl() {
		return url;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}

	public void setLabel(String label) {
		this.label = label;
	}
	public void setName(String name) {
		this.name = name;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setType(String type) {
		this.type = type;
	}

}
