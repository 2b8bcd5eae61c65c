/*
 * Turns the details of one network call into a log record and posts it. Each push method first
 * builds a new LogzInfoBean in the shared logzInfoBean field and fills its http section through
 * makeHttpRequestJson. It then copies in fresh app and device snapshots and the given asset, and
 * serializes the record with Gson. The JSON goes through MioApiService.requestWithToken on the io
 * scheduler, and the reply is logged, or the error printed, on the Android main thread. The
 * streaming variant blanks sensitive response fields according to a RemoveDataFromResponse mode;
 * the non-streaming one only shortens long bodies.
 */
package com.fennofen.miotvgo.LogZ;

import com.google.gson.Gson;
import com.fennofen.miotvgo.MioApiService;
import com.fennofen.miotvgo.bean.DrmAndAesObject;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.SVODStreamInfo;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.android.schedulers.AndroidSchedulers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendLogsIntoLogZ {


    /**
     * Selects which response shape removeConfidentialData expects and which fields it blanks.
     */
    public enum RemoveDataFromResponse {
        DRM_CONTENT,
        SVOD_CONTENT,
        REMOVE_LINKS
    }

    public static SendLogsIntoLogZ logzInstance;

    /**
     * While logzInstance is null, this returns a new object on every call without storing it, so
     * callers share no instance unless something assigns the public field.
     */
    public static SendLogsIntoLogZ getLogzInstance() {

        if (logzInstance == null)
            return new SendLogsIntoLogZ();

        return logzInstance;

    }

    /**
     * Overwritten at the start of each push and then serialized, so it holds only the record of
     * the latest call.
     */
    private LogzInfoBean logzInfoBean;

    //Streaming
    public void pushStreamingLogValuesToLogZ(String logPostName,
                                    String requestTime, String requestBody, String contentType,String endPoint, String requestMethod,
                                    String responseTime, String responseStatus, String responseHeader , String logResponseBody,
                                    AssetBean assetBean, Boolean isMD5Requried, RemoveDataFromResponse removeDataFromResponse) {

        // requestTime and logResponseBody must be non-null, and isMD5Requried must not be null,
        // because the method calls isEmpty on the first two and unboxes the third.
        this.logzInfoBean = new LogzInfoBean();

        JSONObject contentTypeObject = new JSONObject();

        try {
            // The header is kept as the JSON text of this one-key object and passed on as
            // requestHeader.
            contentTypeObject.put("Content-Type", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //Generate MD5 of the request body
        if(isMD5Requried) {
            // Replaces the body with its 32-character hex MD5 digest.
            requestBody = getLogzInstance().md5Hash(requestBody);
        }

        if (requestTime.isEmpty()) {
            requestTime = new DateTimeHelper().getNowTimestamp();
        }


        // Cleansing runs only for a non-empty body, and its result depends on the mode; for
        // example, REMOVE_LINKS keeps just the first "item" object.
        if(!logResponseBody.isEmpty()) {
            logResponseBody = removeConfidentialData(removeDataFromResponse,logResponseBody);
        }


        HttpBean httpBean = makeHttpRequestJson(requestTime,requestBody,logPostName	,
                                                contentTypeObject.toString(),endPoint,requestMethod);

            httpBean.setResponse(new HttpBean.ResponseBean(responseTime,responseStatus,responseHeader,logResponseBody));


        // Gson serializes fields, not getters, so the computed app and device values are copied
        // into fields here. Without this the record would lack app and device sections.
        this.logzInfoBean.setApp(logzInfoBean.getApp());
        this.logzInfoBean.setAsset(assetBean);
        this.logzInfoBean.setDevice(logzInfoBean.getDevice());
        this.logzInfoBean.setHttp(httpBean);

        // Serialization happens now, on the calling thread, so later changes to logzInfoBean do
        // not affect what is sent.
        final String origJson = new Gson().toJson(logzInfoBean);

        Logger.verbose("LOGZN - " +origJson );


        // The request runs on the io scheduler and its callbacks on the main thread, so this
        // method returns before the request finishes; errors are only printed.
        new MioApiService().requestWithToken(origJson,logPostName).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String response) {

                        Logger.verbose("DONE: " + response);

                    }
                });
    }

    //Non Streaming
    public void pushLogValuesToLogZ(String logPostName,
                                    String requestTime, String requestBody, String contentType,String endPoint, String requestMethod,
                                    String responseTime, String responseStatus, String responseHeader , String logResponseBody,
                                    AssetBean assetBean, Boolean isMD5Requried) {

        this.logzInfoBean = new LogzInfoBean();

        JSONObject contentTypeObject = new JSONObject();

        try {
            contentTypeObject.put("Content-Type", contentType);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //Generate MD5 of the request body
        if(isMD5Requried) {
            requestBody = getLogzInstance().md5Hash(requestBody);
        }

        if (requestTime.isEmpty()) {
            requestTime = new DateTimeHelper().getNowTimestamp();
        }


        // Unlike the streaming variant, this path accepts a null body by turning it into an empty
        // string. It blanks no fields and only limits the length to 12000 characters.
        if(logResponseBody != null) {
            logResponseBody = trimWhenTooLong(logResponseBody);
        } else {
            logResponseBody = "";
        }


        Logger.verbose("CONTT - " + contentTypeObject.toString());


        HttpBean httpBean = makeHttpRequestJson(requestTime,requestBody,logPostName	,
                contentTypeObject.toString(),endPoint,requestMethod);

        httpBean.setResponse(new HttpBean.ResponseBean(responseTime,responseStatus,responseHeader,logResponseBody));


        this.logzInfoBean.setApp(logzInfoBean.getApp());
        this.logzInfoBean.setAsset(assetBean);
        this.logzInfoBean.setDevice(logzInfoBean.getDevice());
        this.logzInfoBean.setHttp(httpBean);

        final String origJson = new Gson().toJson(logzInfoBean);

Logger.verbose("LOGZN - " +origJson );

        new MioApiService().requestWithToken(origJson,logPostName).subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<String>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onError(Throwable e) {
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }

                    @Override
                    public void onNext(String response) {

                        Logger.verbose("DONE: " + response);

                    }
                });
    }


    /**
     * Returns the cleansed body as JSON text, or null when parsing fails or the expected array is
     * missing or empty. A null mode throws NullPointerException at the switch.
     */
    public String removeConfidentialData(RemoveDataFromResponse removeDataFromResponse, String logResponseBody) {
        String removeConfidentialData =null;

        Gson gson = new Gson();

        try {
            switch (removeDataFromResponse){
                case DRM_CONTENT:
                    JSONArray item = new JSONObject(logResponseBody).getJSONArray("item");
                    JSONObject item0 = item.getJSONObject(0);

                    // Round-tripping through DrmAndAesObject keeps only the keys that class maps,
                    // so the output holds those fields with the six listed ones set to empty
                    // strings.
                    DrmAndAesObject fromJson = gson.fromJson(item0.toString(), DrmAndAesObject.class);

              	//update
                    fromJson.setDRMToken("");
                    fromJson.setFlag("");
                    fromJson.setKeyID("");
                    fromJson.setLicenseURL("");
                    fromJson.setMessage("");
                    fromJson.setUserToken("");


                    removeConfidentialData = gson.toJson(fromJson);
                    break;

                case SVOD_CONTENT:
                    // Only the first element of the VideoInfo array is read and returned; other
                    // elements and top-level keys are dropped.
                    JSONObject item1 = new JSONObject(logResponseBody).getJSONArray("VideoInfo").getJSONObject(0);

                    SVODStreamInfo fromJson1 = gson.fromJson(item1.toString(), SVODStreamInfo.class);

                    //update
                    fromJson1.setKeyId("");
                    fromJson1.setProfile("");
                    fromJson1.setBaseUrl("");
                    // The language field is cleared when a VideoURL is present.
                    if(item1.has("VideoURL"))
                        fromJson1.setLanguage("");
                    fromJson1.setManifestUrl("");
                    fromJson1.setFormat("");

                    removeConfidentialData = gson.toJson(fromJson1);
                    break;

                case REMOVE_LINKS:
                    // Blanks the same six server-address keys as
                    // LogzDataConstant.removeConfidentialData, except that a parse failure here
                    // leaves the result null instead of an empty string.
                    JSONArray dataArray = new JSONObject(logResponseBody).getJSONArray("item");
                    JSONObject dataObj = dataArray.getJSONObject(0);


                    if (dataObj.has("mioTVServer")) {
                        dataObj.put("mioTVServer", "");
                    }

                    if (dataObj.has("ncsAppServer")) {
                        dataObj.put("ncsAppServer", "");
                    }

                    if (dataObj.has("AlephResourceServer")) {
                        dataObj.put("AlephResourceServer", "");
                    }

                    if (dataObj.has("AlephLabsServer")) {
                        dataObj.put("AlephLabsServer", "");
                    }

                    if (dataObj.has("AmobeeServer")) {
                        dataObj.put("AmobeeServer", "");
                    }

                    if (dataObj.has("AlephCMSServer")) {
                        dataObj.put("AlephCMSServer", "");
                    }

                    Logger.debug("ResponseAPI: " + dataObj.toString());
                    removeConfidentialData = dataObj.toString();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return removeConfidentialData;
    }

    /**
     * Returns "" for null and leaves strings of up to 12000 characters alone. A longer one becomes
     * substring(1, 12000), so a 15000-character body keeps characters 1 to 11999, 11999 in all,
     * without its first character.
     */
    public String trimWhenTooLong(String strResponse) {
        if(strResponse !=  null ) {

            int maxLogSize = 12000;
            if (strResponse.length() > maxLogSize) {
                strResponse = strResponse.substring(1,maxLogSize);
            }
        }
        else
            strResponse="";



        return strResponse;
    }

    /**
     * Sets the name to the post name with every "android_" removed, and a request section built
     * from the other arguments. The response section is left for the caller to set.
     */
    public HttpBean makeHttpRequestJson(String requestTime,Object requestBody, String name,String requestHeader ,String endPoint,String requestType) {

        HttpBean httpBean = new HttpBean();

        httpBean.setName(name.replace(LogzDataConstant.PREFIX_LOGZ , ""));
        httpBean.setRequest(new HttpBean.RequestBean(requestTime, endPoint, requestType, requestHeader,null));

        return httpBean;
    }

    /**
     * Pretty-prints JSON text one character at a time: each { or [ goes on its own line and adds
     * two spaces of indent, each } or ] removes two spaces and starts a new line, and each comma
     * ends a line. Quoted strings are not tracked, so these characters inside values are split the
     * same way. Example: {"a":1} becomes a newline, then {, then two spaces and "a":1, then a
     * newline and }.
     */
    public static String makeJsonformatString(String input) {
        final String tab = "  ";
        String result = "";
        String indent = "";

        for (int i = 0; i < input.length(); i++) {
            char ch = input.charAt(i);
            switch (ch) {
                case '{':
                case '[':
                    result += "\n" + indent + ch + "\n";
                    indent = indent + tab;
                    result += indent;
                    break;
                case '}':
                case ']':
                    // Drops the first two-space run, which shortens the indent by one level; at
                    // zero indent nothing changes.
                    indent = indent.replaceFirst(" {2}", "");
                    result += "\n" + indent + ch;
                    break;
                case ',':
                    result += ch + "\n" + indent;
                    break;
                default:
                    result += ch;
                    break;
            }
        }

        return result;
    }


    /**
     * Hashes the bytes of message in the platform default charset and returns the digest as 32
     * lowercase hex characters, or "" if MD5 is unavailable. A null message throws
     * NullPointerException.
     */
    public String md5Hash(String message) {
        String digest = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(message.getBytes());
            byte[] hash = md.digest();

            //converting byte array to Hexadecimal String
            StringBuilder sb = new StringBuilder();
            for (byte aHash : hash) {
                // Masking with 0xff maps a negative byte into 0 to 255, so -1 gives "ff" rather
                // than a sign-extended value. The loop below pads one-digit values, so 0x0a goes
                // from "a" to "0a".
                String hex = Integer.toHexString(aHash & 0xff);
                while (hex.length() < 2) {
                    hex = "0" + hex; // pad with leading zero if needed
                }
                sb.append(hex);
            }

            digest = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return digest;
    }
}
