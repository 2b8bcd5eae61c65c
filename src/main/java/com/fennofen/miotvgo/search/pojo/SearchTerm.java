/*
 * A mutable holder for one search term string, which stays null until set.
 */
package com.fennofen.miotvgo.search.pojo;

public class SearchTerm {
    String term;

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }
}
