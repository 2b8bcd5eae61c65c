/*
 * Drives SearchFetcher for suggestions and for results, sending every answer to one shared
 * callback that appends it to a list in arrival order. A result list and an onError message id
 * land in the same list, so each test casts whatever it reads back. next() blocks until one more
 * answer arrives and returns it, so a test can start a fetch and then await that fetch's answer in
 * step.
 */
package com.fennofen.miotvgo.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fennofen.miotvgo.BackendTestBase;
import com.fennofen.miotvgo.search.pojo.SearchDetails;
import com.fennofen.miotvgo.search.pojo.SearchTerm;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** SearchFetcher against the backend stand-in: suggestions and results for a term, and the error for none. */
public class SearchFetcherTest extends BackendTestBase {

    private final List<Object> answers = new ArrayList<>();

    private final ResultCallback callback = new ResultCallback() {
        public void onResults(ArrayList results) {
            answers.add(results);
        }

        public void onError(int msgId) {
            answers.add(msgId);
        }
    };

    /**
     * Counts from the list size at the moment of the call. With two answers already held, it waits
     * for a third and returns index 2, so an answer that arrived before the call is never the one
     * returned.
     */
    private Object next() throws Exception {
        final int count = answers.size() + 1;
        waitFor(() -> answers.size() == count);
        return answers.get(count - 1);
    }

    @Test
    public void termGivesSuggestionsAndResults() throws Exception {
        pointConfigAtBackend();
        MioTVUtils.loadUserInfo(RuntimeEnvironment.getApplication());
        SearchFetcher fetcher = new SearchFetcher();
        fetcher.fetchSuggestions("night", callback);
        List<SearchTerm> terms = (List<SearchTerm>) next();
        assertEquals("Night Train", terms.get(0).getTerm());

        fetcher.fetchResults("night", callback);
        SearchDetails first = ((List<SearchDetails>) next()).get(0);
        assertEquals("Night Train", first.title);
        assertTrue(first.imageUrl.startsWith("http"));
    }

    @Test
    public void emptyTermOrNoMatchReportsAnError() throws Exception {
        pointConfigAtBackend();
        SearchFetcher fetcher = new SearchFetcher();
        fetcher.fetchSuggestions("", callback);
        fetcher.fetchResults("", callback);
        // Nothing waits here, so both empty-term errors must already be in the list. The empty
        // term is therefore answered during the two calls themselves.
        assertEquals(2, answers.size());
        fetcher.fetchSuggestions("zzzz", callback);
        assertEquals(0, next());
        fetcher.fetchResults("zzzz", callback);
        assertEquals(0, next());
    }

    @Test
    public void secondTermTypedBeforeTheFirstAnswersKeepsEachListItsOwn() throws Exception {
        pointConfigAtBackend();
        MioTVUtils.loadUserInfo(RuntimeEnvironment.getApplication());
        SearchFetcher fetcher = new SearchFetcher();
        fetcher.fetchSuggestions("night", callback);
        fetcher.fetchSuggestions("robot", callback);
        // The two answers may come in either order, so the loop below sorts each list by its first
        // term rather than by its position. A list starting with "Night Train" gets the key
        // "night", and every term in it must then contain "night". A robot term mixed into that
        // list fails, with the term as the assertion message.
        waitFor(() -> answers.size() == 2);
        for (Object answer : answers) {
            List<SearchTerm> terms = (List<SearchTerm>) answer;
            String key = terms.get(0).getTerm().toLowerCase().contains("night") ? "night" : "robot";
            for (SearchTerm term : terms) {
                assertTrue(term.getTerm(), term.getTerm().toLowerCase().contains(key));
            }
        }
    }
}
