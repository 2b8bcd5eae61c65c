/*
 * Fetches and posts the user's live and SVOD watch history through a HistoryApi and delivers the
 * results on the Android main thread. Each of the four methods subscribes to the API stream at
 * once, turns it into a Flowable with an unbounded request, hands each non-null value to the
 * caller's callback, and then logs the outcome to LogZ. Errors go to the callback's failure method
 * and are logged with their message. Only getSvodHistory reshapes the response: it builds a single
 * "List" sub page and stores the parsed entries in AppConfig.svodWatchHistory.
 */
package com.fennofen.miotvgo.history;

import com.google.gson.JsonElement;
import com.fennofen.miotvgo.LogZ.SendLogsIntoLogZ;
import com.fennofen.miotvgo.SessionHelper;
import com.fennofen.miotvgo.api2.HistoryApi;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.api2.ResultCallback;
import com.fennofen.miotvgo.phone.castmodel.WatchLiveHistoryVO;
import com.fennofen.miotvgo.phone.castmodel.WatchSvodHistoryVO;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.SubPageItemsVO;
import com.fennofen.miotvgo.tablet.object.SubPageVO;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;

import io.reactivex.BackpressureStrategy;

import java.util.ArrayList;
import java.util.List;

public class HistoryManager {
    private static HistoryManager instance;
    /**
     * Marker emitted by the SVOD map step when there is nothing to show, because RxJava 2 does not
     * accept null values from map; onNext turns it back into null for the callback.
     */
    private static final Object EMPTY_RESULT = new Object();

    /**
     * Creates the instance lazily on the first call, with no locking, and returns that same object
     * on later calls.
     */
    public static HistoryManager getInstance() {
        if (instance == null) {
            instance = new HistoryManager();
        }
        return instance;
    }

    /**
     * Requests the live watch history, parses each response into a list with SessionHelper and
     * passes it to onSuccess; a failure passes only the throwable's message to onFailure, and that
     * message can be null.
     */
    public void getLiveHistory(HistoryApi api, final String authToken, final ResultCallback<List<WatchLiveHistoryVO>, String> callback) {

        // AppConfig.pendingGenreTitle is read at the moment of the call and sent along with the
        // token.
        api.getWatchLiveHistory(authToken, AppConfig.pendingGenreTitle)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
                    // request every item up front
                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        // Without a request the Flowable would emit nothing, and the callback
                        // would never run.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onComplete() {
                        // The callback is not told about completion, so a stream that ends with no
                        // item produces no callback at all.
                        Logger.debug("getLiveHistory is completed.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure(e.getMessage());
                        // The error log uses the same event name and URL as the success log, with
                        // "unknown" where the success path passes "200" and the error message in
                        // place of the response body.
                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_get_live", "", authToken, "application/json", AppConfig.apiPathUrl + AppConfig.getLiveHistoryPath, "POST", new DateTimeHelper().getNowTimestamp(), "unknown", "", e.getMessage(), null,true);

                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {
                        if (jsonElement != null) {
                            List<WatchLiveHistoryVO> watchLiveHistoryVOS = SessionHelper.getInstance().parseWatchLiveHistory(jsonElement.toString());
                            callback.onSuccess(watchLiveHistoryVOS);
                            // This log runs only after the callback returns, and it records the
                            // raw response text.
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_get_live", "", authToken, "application/json", AppConfig.apiPathUrl + AppConfig.getLiveHistoryPath, "POST", new DateTimeHelper().getNowTimestamp(), "200", "", jsonElement.toString(), null,true);

                        }
                    }
                });
    }

    /**
     * Requests the SVOD watch history and delivers one SubPageVO per response, or null when the
     * parsed list is empty; because parsing happens in map, any exception thrown while parsing or
     * building the page reaches onError and then onFailure.
     */
    public void getSvodHistory(HistoryApi api, final String authToken, final ResultCallback<SubPageVO, String> callback) {

        api.getWatchSvodHistory(authToken, AppConfig.pendingGenreTitle)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .map(new io.reactivex.functions.Function<JsonElement, Object>() {
                    // builds the "List" sub page from the SVOD watch history
                    @Override
                    public Object apply(JsonElement response) {
                        if (response != null) {
                            List<WatchSvodHistoryVO> watchSvodHistoryVOS = SessionHelper.getInstance().parseWatchSvodHistory(response.toString());
                            // Stays null for an empty list, and the return below then turns it
                            // into EMPTY_RESULT.
                            SubPageVO recentlyWatch = null;
                            if (watchSvodHistoryVOS.size() > 0) {
                                recentlyWatch = new SubPageVO();
                                // Only a non-empty result replaces the shared
                                // AppConfig.svodWatchHistory; an empty one leaves the previous
                                // list in place.
                                AppConfig.svodWatchHistory = watchSvodHistoryVOS;
                                List<SubPageItemsVO> historyItemsVOS = new ArrayList<>();
                                recentlyWatch.setPlaceholder("");
                                recentlyWatch.setTitle(AppConfig.catchUpWatchHistoryTitle);
                                // Example: three parsed entries give a page titled
                                // catchUpWatchHistoryTitle, with id "List", order 0 and three
                                // items in list order.
                                recentlyWatch.setPageId("List");
                                recentlyWatch.setOrder(0);
                                // Each entry becomes one item, copied field by field, and every
                                // item gets the same watch history title as its type.
                                for (int k = 0; k < watchSvodHistoryVOS.size(); k++) {
                                    SubPageItemsVO historyItemVO = new SubPageItemsVO();
                                    historyItemVO.setGroup(watchSvodHistoryVOS.get(k).getMediaId());
                                    historyItemVO.setItemId(watchSvodHistoryVOS.get(k).getThumbnail());
                                    historyItemVO.setType(AppConfig.catchUpWatchHistoryTitle);
                                    historyItemVO.setThumbnail(watchSvodHistoryVOS.get(k).getSeasonNumber());
                                    historyItemVO.setSubtitle(watchSvodHistoryVOS.get(k).getSeriesId());
                                    historyItemVO.setBadge(watchSvodHistoryVOS.get(k).getChannelId());
                                    historyItemVO.setPoster(watchSvodHistoryVOS.get(k).getSeasonNumber());
                                    historyItemVO.setColor(watchSvodHistoryVOS.get(k).getCategory());
                                    historyItemVO.setLabel(watchSvodHistoryVOS.get(k).getSeriesTitle());
                                    historyItemVO.setTag(watchSvodHistoryVOS.get(k).getEpisodeNumber());
                                    historyItemsVOS.add(historyItemVO);
                                }
                                recentlyWatch.setItems(historyItemsVOS);
                            }
                            // Logged for every non-null response, whether its list is empty or
                            // not, before the value is returned.
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_get_svod", "", authToken, "application/json", AppConfig.apiPathUrl + AppConfig.getSvodHistoryPath, "GET", new DateTimeHelper().getNowTimestamp(), "200", "", response.toString(), null,true);

                            return recentlyWatch != null ? recentlyWatch : EMPTY_RESULT;

                        }
                        // A null response also maps to the marker and is not logged.
                        return EMPTY_RESULT;
                    }

                }).subscribe(new org.reactivestreams.Subscriber<Object>() {
            // request every item up front
            @Override
            public void onSubscribe(org.reactivestreams.Subscription s) {
                s.request(Long.MAX_VALUE);
            }

            @Override
            public void onComplete() {
                Logger.debug("getSVODHistory is completed.");
            }

            @Override
            public void onError(Throwable e) {
                callback.onFailure(e.getMessage());
                // The error log keeps the "GET" method that the success log uses and replaces the
                // body with the error message.
                SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_get_svod", "", authToken, "application/json", AppConfig.apiPathUrl + AppConfig.getSvodHistoryPath, "GET", new DateTimeHelper().getNowTimestamp(), "unknown", "", e.getMessage(), null, true);
            }

            @Override
            public void onNext(Object result) {
                // Turns the marker back into null, so onSuccess(null) means there is no watch
                // history to show.
                SubPageVO recentlyWatch = result == EMPTY_RESULT ? null : (SubPageVO) result;
                callback.onSuccess(recentlyWatch);
            }
        });
    }


    /**
     * Posts the live watch history through the API and passes the raw JSON text of each response
     * to onMessage; a failure passes the throwable itself to onError, not just its message.
     */
    public void setLiveHistory(HistoryApi api, final String authToken, final MessageCallback callback) {
        api.setWatchLiveHistory(authToken, AppConfig.pendingGenreTitle)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
                    // request every item up front
                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("setLiveHistory is completed.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                        // The set calls log the form-urlencoded content type, where the get calls
                        // log application/json.
                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_set_live", "", authToken, "application/x-www-form-urlencoded", AppConfig.apiPathUrl + AppConfig.setLiveHistoryPath, "POST", new DateTimeHelper().getNowTimestamp(), "unknown", "", e.getMessage(), null,true);

                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {
                        if (jsonElement != null) {
                            // The text comes from JsonElement.toString, so the caller receives the
                            // serialized JSON and not a parsed object.
                            callback.onMessage(jsonElement.toString());
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_set_live", "", authToken, "application/x-www-form-urlencoded", AppConfig.apiPathUrl + AppConfig.setLiveHistoryPath, "POST", new DateTimeHelper().getNowTimestamp(), "200", "", jsonElement.toString(), null,true);
                        }
                    }
                });
    }

    /**
     * Same flow as setLiveHistory, using the SVOD API call, event name and path.
     */
    public void setSvodHistory(HistoryApi api, final String authToken, final MessageCallback callback) {
        api.setWatchSvodHistory(authToken, AppConfig.pendingGenreTitle)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
                    // request every item up front
                    @Override
                    public void onSubscribe(org.reactivestreams.Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("setSVODHistory is completed.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);
                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_set_svod", "", authToken, "application/x-www-form-urlencoded", AppConfig.apiPathUrl + AppConfig.setSvodHistoryPath, "POST", new DateTimeHelper().getNowTimestamp(), "unknown", "", e.getMessage(), null,true);

                    }

                    @Override
                    public void onNext(JsonElement jsonElement) {
                        if (jsonElement != null) {
                            callback.onMessage(jsonElement.toString());
                            // Logged only after onMessage returns, with "200" and the response
                            // text.
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_set_svod", "", authToken, "application/x-www-form-urlencoded", AppConfig.apiPathUrl + AppConfig.setSvodHistoryPath, "POST", new DateTimeHelper().getNowTimestamp(), "200", "", jsonElement.toString(), null,true);

                        }
                    }
                });
    }
}
