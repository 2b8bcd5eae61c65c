/*
 * Plain holder for one category: id, name, code, label and an icon URL, all strings that start as
 * null. Each setter stores its argument as given and the matching getter returns it unchanged.
 */
package com.fennofen.miotvgo.tablet.object;

@SuppressWarnings("unused")
public class CategoryItem {
	private String id;
	private String name;
	private String code;
	private String label;
	private String iconUrl;
	
	public String getLabel() {
		return label;
	}
	public String getIconUrl() {
		return iconUrl;
	}
	public String getCode() {
		return code;
	}
	public String getName() {
		return name;
	}
	public String getId() {
		return id;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public void setName(String name) {
		this.name = name;
	}
	public void setId(String id) {
		this.id = id;
	}
}
