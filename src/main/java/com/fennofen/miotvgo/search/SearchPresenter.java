/*
 * Checks the search key, asks the fetcher for results or suggestions, and forwards each outcome to
 * whichever screen is set. An empty key goes straight to the screen's empty state and never
 * reaches the fetcher. Error codes from the fetcher are dropped, and screens always receive 0. A
 * failed result fetch calls the screen's onError, while a failed suggestion fetch calls onEmpty.
 */
package com.fennofen.miotvgo.search;

import android.text.TextUtils;

import com.fennofen.miotvgo.search.pojo.SearchDetails;
import com.fennofen.miotvgo.search.pojo.SearchTerm;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import java.util.ArrayList;

/**
 * Sends results to the phone activity or to the tab activity depending on AppConfig.isTabletUi at
 * the moment of each callback.
 */
public class SearchPresenter {

    SearchActivity activity;
    SearchActivityTab tabActivity;
    SearchFetcher fetcher;

    /**
     * Only the phone activity is set here, so a callback made while AppConfig.isTabletUi is true
     * would reach a null tabActivity.
     */
    public SearchPresenter(SearchActivity activity, SearchFetcher fetcher) {
        this.activity = activity;
        this.fetcher = fetcher;
    }

    /**
     * Sets only the tab screen, so activity stays null, and this instance fits callbacks made
     * while AppConfig.isTabletUi is true.
     */
    public SearchPresenter(SearchActivityTab activity, SearchFetcher fetcher) {
        this.tabActivity = activity;
        this.fetcher = fetcher;
    }

    public void loadResults(String key) {
        // The key is checked here before the fetcher checks it again, so an empty key shows the
        // empty state instead of an error.
        if (TextUtils.isEmpty(key)) {
            if (AppConfig.isTabletUi)
                tabActivity.onEmpty(0);
            else
                activity.onEmpty(0);
            return;
        }

        fetcher.fetchResults(key, new ResultCallback<SearchDetails>() {
            @Override
            public void onResults(ArrayList<SearchDetails> results) {
                if (AppConfig.isTabletUi)
                    tabActivity.onResults(results);
                else
                    activity.onResults(results);
            }

            @Override
            public void onError(int msgId) {
                // The fetcher's msgId is not passed on, and the screen always gets 0.
                if (AppConfig.isTabletUi)
                    tabActivity.onError(0);
                else
                    activity.onError(0);
            }
        });
    }

    public void loadSuggestions(String key) {
        if (TextUtils.isEmpty(key)) {
            if (AppConfig.isTabletUi)
                tabActivity.onEmpty(0);
            else
                activity.onEmpty(0);
            return;
        }
        fetcher.fetchSuggestions(key, new ResultCallback<SearchTerm>() {
            @Override
            public void onResults(ArrayList<SearchTerm> results) {
                if (AppConfig.isTabletUi)
                    tabActivity.onSuggestions(results);
                else
                    activity.onSuggestions(results);
            }

            @Override
            public void onError(int msgId) {
                // A suggestion failure, including an answer with no matches, shows the empty state
                // rather than an error.
                if (AppConfig.isTabletUi)
                    tabActivity.onEmpty(0);
                else
                    activity.onEmpty(0);

            }
        });

    }
}
