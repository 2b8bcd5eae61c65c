/*
 * Builds the app's server requests as cold RxJava Observables. Each method wraps a blocking call
 * in Observable.fromCallable, so no network work happens until something subscribes, and that
 * subscriber's subscribeOn decides the thread. Most requests put their fields into a JSONObject,
 * URL-encode its text as UTF-8 into a single JSONtext form field, and send it through
 * MioTVUtils.requestJson to a path under AppConfig.securePathUrl or AppConfig.apiPathUrl. Methods
 * whose call declares checked exceptions pass failures to onError. The ones that catch Exception
 * return an empty string instead, and three of them also push a copy of the request and response
 * to SendLogsIntoLogZ.
 */
package com.fennofen.miotvgo;

import com.fennofen.miotvgo.LogZ.SendLogsIntoLogZ;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.MioTVUtils;
import com.fennofen.miotvgo.tablet.utils.RemoteApi;

import io.reactivex.Observable;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.concurrent.Callable;

import okhttp3.HttpUrl;

import org.json.JSONException;
import org.json.JSONObject;

public class MioApiService {

    /**
     * Delegates entirely to RemoteApi.getSettingsJson. The call runs once per subscription, so
     * subscribing twice fetches twice.
     */
    public Observable<String> fetchAppConfig() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {

                return RemoteApi.getSettingsJson();
            }
        });
    }
    public Observable<String> fetchServerConfig() {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws Exception {

                return RemoteApi.getPreviewData();
            }
        });
    }
    public Observable<String> fetchSvodGroup(String groupId) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException, JSONException {

                String requestUrl = AppConfig.securePathUrl+ "/HomeSvodGetAllInfo.aspx";
                JSONObject object = new JSONObject();

                object.put("deviceType", AppConfig.deviceCategory);
                object.put("appId", "AND");
                object.put("appKey", "YOUR_APP_KEY");
                object.put("groupID", groupId);
                object.put("ver","6.4");

                Logger.debug(object.toString());
                // Encodes the whole JSON text as one form value. For example, {"groupID":"12"}
                // becomes JSONtext=%7B%22groupID%22%3A%2212%22%7D, so the server sees a single
                // field rather than the separate keys.
                String request = String.format("JSONtext=%s", URLEncoder.encode(object.toString(), "UTF-8"));
                // IOException and JSONException are not caught here, so a failed request reaches
                // the subscriber's onError.
                return MioTVUtils.requestJson(requestUrl, request, true, false);
            }
        });
    }
    public Observable<String> fetchProgramDetail(String programId){
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call(){

                // Starts empty and stays empty if anything in the try block throws. Subscribers
                // then get "" in onNext rather than an error, and must check for it.
                String responseBody = "";
                JSONObject object = new JSONObject();
                String requestUrl = AppConfig.securePathUrl + "/GetProgramDetail.aspx";

                try {
                    object.put("deviceType", AppConfig.deviceCategory);
                    object.put("appId", "AND");
                    object.put("appKey", "YOUR_APP_KEY");
                    object.put("programID", programId);

                    String request = String.format("JSONtext=%s", URLEncoder.encode(object.toString(), "UTF-8"));
                    responseBody = MioTVUtils.requestJson(requestUrl, request, true, false);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                return responseBody;
            }
        });
    }
    public Observable<String> sendFcmToken(String fcmToken){
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException, JSONException {

                JSONObject object = new JSONObject();
                String requestUrl = AppConfig.apiPathUrl + "/SetFireBaseToken.aspx";

                object.put("appId", "AND");
                object.put("appKey", "YOUR_APP_KEY");
                // The deviceId field is filled from AppConfig.languageCode, the same source
                // searchDetails uses for deviceId.
                object.put("deviceId", AppConfig.languageCode);
                object.put("fcmToken", fcmToken);

                String request = String.format("JSONtext=%s", URLEncoder.encode(object.toString(), "UTF-8"));
                String responseBody = MioTVUtils.requestJson(requestUrl, request, false, false);
                // Runs only after requestJson returns, so a failed request skips the log entry.
                // The status passed here is the fixed string "200", not a value read from the
                // response.
                SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_firebase_det_token", "", object.toString(),
                        "application/json", requestUrl, "POST", new DateTimeHelper().getNowTimestamp(),
                        "200", "", responseBody, null, true);
                return responseBody;
            }
        });
    }
    public Observable<String> searchAutoComplete(String searchText){
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call(){

                String responseBody = "";
                JSONObject object = new JSONObject();
                String requestUrl = AppConfig.apiPathUrl + "/GoSearchAutoComplete.aspx";

                try {
                    object.put("appId", "AND");
                    object.put("appKey", "YOUR_APP_KEY");
                    object.put("searchText", searchText);

                    String request = String.format("JSONtext=%s", URLEncoder.encode(object.toString(), "UTF-8"));
                    // Unlike the other JSON calls here, both search requests pass true for both
                    // boolean flags of requestJson.
                    responseBody = MioTVUtils.requestJson(requestUrl, request, true, true);
                    // The log call is inside the try, so it is written only when the request
                    // returns. An exception in either step is printed, and the empty response is
                    // returned.
                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_search_by_name", "", object.toString(),
                            "application/json", requestUrl, "GET", new DateTimeHelper().getNowTimestamp(),
                            "200", "", responseBody, null, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return responseBody;
            }
        });
    }
    public Observable<String> searchDetails(String searchKey){
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call(){

                String responseBody = "";
                JSONObject object = new JSONObject();
                String requestUrl = AppConfig.apiPathUrl + "/GoSearchService.aspx";

                try {
                    object.put("deviceType", AppConfig.deviceCategory);
                    object.put("deviceId", AppConfig.languageCode);
                    object.put("appId", "AND");
                    object.put("appKey", "YOUR_APP_KEY");
                    // SessionHelper.clearSession sets AppConfig.accountInfo to null. Calling this
                    // before it is filled again throws NullPointerException here, the catch below
                    // swallows it, and the Observable emits an empty string.
                    object.put("identityType", AppConfig.accountInfo.getIdentityType());
                    object.put("identityId", AppConfig.accountInfo.getIdentityNo());
                    object.put("iptvNo", AppConfig.accountInfo.getIptvNo());
                    object.put("searchKey", searchKey);
                    object.put("target", "ALL");

                    String request = String.format("JSONtext=%s", URLEncoder.encode(object.toString(), "UTF-8"));
                    responseBody = MioTVUtils.requestJson(requestUrl, request, true, true);
                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ("android_user_search_name_details", "", object.toString(),
                            "application/json", requestUrl, "GET", new DateTimeHelper().getNowTimestamp(),
                            "200", "", responseBody, null, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return responseBody;
            }
        });
    }

    /**
     * The payload is sent as is, without the JSONtext wrapping the other methods use. The argument
     * named token becomes the type query parameter, while the token parameter always carries
     * AppConfig.encodedKeyString.
     */
    public Observable<String> requestWithToken(String payload, String token) {
        return Observable.fromCallable(new Callable<String>() {
            @Override
            public String call() throws IOException {
                // HttpUrl.get throws IllegalArgumentException when logzListenerUrl is not a valid
                // http or https URL. Otherwise the builder appends the two parameters, giving a
                // URL of the form base?token=...&type=....
                HttpUrl.Builder url = HttpUrl.get(AppConfig.logzListenerUrl).newBuilder();
                url.addQueryParameter("token", AppConfig.encodedKeyString);
                url.addQueryParameter("type", token);
                return MioTVUtils.fetchJsonResponse(url.toString(), payload, false, true);
            }
        });
    }
}
