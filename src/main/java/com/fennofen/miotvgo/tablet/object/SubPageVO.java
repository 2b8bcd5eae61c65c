/*
 * A sub-page section holding a header, a title, a slug, a page id, its items, match details and a
 * sort position. Sections sort ascending by the int order through compareTo.
 */
package com.fennofen.miotvgo.tablet.object;

import com.fennofen.miotvgo.bean.WorldCupDetail;

import java.io.Serializable;
import java.util.List;

public class SubPageVO implements Serializable,Comparable<SubPageVO>{

    /**
     * Returns -1 only when this order is strictly less, and 1 otherwise; equal orders also yield
     * 1. For example, orders 2 and 5 give -1, while 5 and 5 give 1. This method never returns 0.
     */
    @Override
    public int compareTo(SubPageVO subPageVO) {
        return (getOrder()<subPageVO.getOrder()?-1:1);
    }

    public String getHeader() {
        return header;
    }

    private String header,title,slug,pageId;
    /**
     * items and matches stay null until their setters run, so readers of a fresh section get null,
     * not an empty list.
     */
    private List<SubPageItemsVO> items;
    private List<WorldCupDetail> matches;
    private int order;

    public SubPageVO(){
    }

    public List<SubPageItemsVO> getItems() {
        return items;
    }
    public int getOrder() {
        return order;
    }
    public String getTitle() {
        return title;
    }
    public String getSlug() {
        return slug;
    }

    public String getPageId() {
        return pageId;
    }

    public List<WorldCupDetail> getMatches() {
        return matches;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public void setItems(List<SubPageItemsVO> items) {
        this.items = items;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public void setPlaceholder(String placeholder) {

    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSlug(String slug) {
        this.slug = slug;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public void setMatches(List<WorldCupDetail> matches) {
        this.matches = matches;
    }
}
