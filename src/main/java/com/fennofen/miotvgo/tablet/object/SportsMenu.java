/*
 * A sports menu entry, with display fields and a list of subscriber items, that sorts by its
 * numeric order string. compareTo parses both orders on every comparison.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SportsMenu implements Serializable,Comparable<SportsMenu>{

	
	/**
	 * Compares the orders as numbers, not as text: "3" against "10" gives 3 - 10 = -7, so "3"
	 * sorts first, where a text comparison would put "10" first.
	 */
	@Override
	public int compareTo(SportsMenu sportsMenu) {
		int orderDiff = 0;
		try {
			orderDiff = (Integer.parseInt(getOrder())- Integer.parseInt(sportsMenu.getOrder()));
		} catch (Exception e) {
			// an unparsable order counts as equal
		}
		return orderDiff;
	}
	private String type,name,icon,url,order;
	
	/**
	 * color starts as an empty string, while the other fields here start as null.
	 */
	private String image,tag,color="",subtitle,label;
	/**
	 * Starts empty; setItems replaces the reference with the caller's list.
	 */
	private List<Subscriber> items = new ArrayList<Subscriber>();
	
	
	public String getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getIcon() {
		return icon;
	}
	public String getUrl() {
		return url;
	}
	public String getOrder() {
		return order;
	}
	public String getImage() {
		return image;
	}
	public String getTag() {
		return tag;
	}
	public String getColor() {
		return color;
	}
	public String getSubtitle() {
		return subtitle;
	}  
	public String getLabel() {
		return label;
	}
	public List<Subscriber> getItems() {
		return items;
	}
	
	
	public void setType(String type) {
        this.type = type;
    }

    public void setPlaceholderA(String placeholderA) {

    }

    public void setPlaceholderB(String placeholderB) {

    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setItems(List<Subscriber> items) {
        this.items = items;
    }
}
