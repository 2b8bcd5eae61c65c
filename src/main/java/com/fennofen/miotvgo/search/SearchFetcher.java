/*
 * Runs the two search requests, autocomplete suggestions and full result details, and hands each
 * outcome to a ResultCallback. Each call first resets its stored list. An empty key fails at once,
 * without a request. Otherwise a new MioApiService builds the request, which runs on the io
 * scheduler, and the callback runs on the main thread. Suggestions are parsed here from JSON,
 * while result details are parsed by ResponseParser. Every failure reported to the callback uses
 * the code 0.
 */
package com.fennofen.miotvgo.search;

import android.text.TextUtils;

import com.fennofen.miotvgo.MioApiService;
import com.fennofen.miotvgo.search.pojo.SearchDetails;
import com.fennofen.miotvgo.search.pojo.SearchTerm;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchFetcher {

    /**
     * Last suggestion list parsed. It is reset to empty on each fetchSuggestions call and replaced
     * only when a response carries an item array.
     */
    ArrayList<SearchTerm> suggestions;
    /**
     * Last result list parsed. It is reset on each fetchResults call and then replaced by the
     * parser's list.
     */
    ArrayList<SearchDetails> results;

    public void fetchSuggestions(String key, final ResultCallback listener) {
        suggestions = new ArrayList<>();
        // A null or empty key reports error 0 at once, on the calling thread, and sends no
        // request.
        if (TextUtils.isEmpty(key)) {
            listener.onError(0);
            return;
        }
        MioApiService service = new MioApiService();
        Observable<String> observable = service.searchAutoComplete(key);

        // The request runs on the io scheduler and is observed on the Android main thread, so both
        // listener methods run on the main thread.
        observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        // A network or stream failure reaches the listener as error 0, the same
                        // code used for no matches.
                        listener.onError(0);
                    }

                    @Override
                    public void onNext(String value) {
                        try {
                            // Example: a body of {"item":[{"value":"news"},{"value":"sport"}]}
                            // yields two SearchTerms, "news" then "sport", in array order.
                            JSONObject dataObj = new JSONObject(value);
                            if (dataObj.has("item")) {
                                JSONArray items = dataObj.getJSONArray("item");
                                ArrayList<SearchTerm> found = new ArrayList<>();
                                for (int i = 0; i < items.length(); i++) {
                                    SearchTerm suggestion = new SearchTerm();
                                    suggestion.setTerm(items.getJSONObject(i).getString("value"));
                                    found.add(suggestion);
                                }
                                suggestions = found;
                                // An item array that is present but empty counts as an error, not
                                // as an empty result.
                                if (found.size() > 0)
                                    listener.onResults(found);
                                else
                                    listener.onError(0);
                            } else listener.onError(0);

                        } catch (JSONException e) {
                            // A malformed body, or an item without a string "value", ends here,
                            // and the listener gets neither results nor an error.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });

    }

    public void fetchResults(String key, final ResultCallback listener) {
        results = new ArrayList<>();
        // if no search term entered
        if(TextUtils.isEmpty(key)) {
            listener.onError(0);
            return;
        }
        MioApiService service = new MioApiService();
        Observable<String> observable = service.searchDetails(key);

        observable.observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe(new Observer<String>() {

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                        listener.onError(0);
                    }

                    @Override
                    public void onNext(String response) {
                        // An empty body counts as no results.
                        if (!TextUtils.isEmpty(response)) {
                            // The parsed list is stored in results and is also the same list
                            // handed to the listener.
                            results = ResponseParser.parseSearchResults(response);
                            if (results.size() > 0)
                                listener.onResults(results);
                            else
                                listener.onError(0);

                        } else listener.onError(0);
                    }

                    @Override
                    public void onSubscribe(Disposable d) {
                    }
                });
    }
}
