/*
 * Holds one row of the channel results list: the search result it shows, whether it is a header
 * row, and whether it starts its group; SearchResultFragment.buildRows sets all three.
 */
package com.fennofen.miotvgo.search.pojo;

public class SearchItem {

    boolean header;
    boolean firstInGroup;
    SearchDetails details;

    public SearchDetails getDetails() {
        return details;
    }

    public boolean isFirstInGroup() {
        return firstInGroup;
    }

    public boolean isHeader() {
        return header;
    }

    public void setFirstInGroup(boolean firstInGroup) {
        this.firstInGroup = firstInGroup;
    }

    public void setHeader(boolean header) {
        this.header = header;
    }

    public void setDetails(SearchDetails details){
        this.details =details;
    }
}
