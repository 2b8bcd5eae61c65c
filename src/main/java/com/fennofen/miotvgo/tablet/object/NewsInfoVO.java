/*
 * Holds a news title and a list of NewsVO items. The list is kept in the field named title and the
 * title text in the field named newsList; the date, category and other setters keep nothing.
 */
package com.fennofen.miotvgo.tablet.object;

import java.io.Serializable;
import java.util.List;

public class NewsInfoVO implements Serializable {

    private String newsList;

    private List<NewsVO> title;

    public List<NewsVO> getNewsList() {
        return this.title;
    }

    public String getTitle() {
        return this.newsList;
    }

    public void setDate(String date) {
    }

    public void setCategory(String category) {
    }

    public void setNewsList(List<NewsVO> newsList) {
        this.title = newsList;
    }

    public void setSubtitle(String subtitle) {
    }

    public void setLink(String link) {
    }

    public void setImageUrl(String imageUrl) {
    }

    public void setTitle(String title) {
        this.newsList = title;
    }

}
