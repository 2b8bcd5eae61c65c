/*
 * Receives the text of a suggestion the user tapped.
 */
package com.fennofen.miotvgo.search;

public interface SuggestionListener {

    void onSuggestionClick(String text);
}
