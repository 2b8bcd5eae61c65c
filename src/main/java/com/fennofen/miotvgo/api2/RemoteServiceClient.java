/*
 * Runs a set of remote service requests for the app and hands each result to a caller-supplied
 * callback. Each public method starts one call on the given MiotvApiService with the device id and
 * the static AppConfig.pendingGenreTitle. RxJava runs the call on its io scheduler and delivers
 * results on the Android main thread. Results reach the callback as raw JSON text, or after
 * ResponseParser turns them into a Boolean, a Caption, a status word or grouped RecordItem lists.
 * Nine methods also push one LogZ entry per outcome; the two stop-stream methods push none and
 * check the HTTP code themselves.
 */
package com.fennofen.miotvgo.api2;

import android.content.Context;

import com.google.gson.JsonElement;
import com.fennofen.miotvgo.LogZ.SendLogsIntoLogZ;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.object.Caption;
import com.fennofen.miotvgo.tablet.object.RecordItem;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import io.reactivex.BackpressureStrategy;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * Holds no per-request state, so one shared instance can serve overlapping calls; each request
 * lives only in its own anonymous subscriber.
 */
public class RemoteServiceClient {
  /**
   * Created on the first getInstance call and reused for the life of the process.
   */
  private static RemoteServiceClient instance;

  /**
   * Returns the shared client, building it on first use; later calls return the same object.
   */
  public static RemoteServiceClient getInstance() {
    if (instance == null) instance = new RemoteServiceClient();
    return instance;
  }

  /**
   * The outcome goes to callback.onMessage only when the response code is 200. Any other code is
   * reported through onError. No LogZ entry is pushed for this call.
   */
  public void stopSvodStream(MiotvApiService apiService, String drmDeviceId,
      MessageCallback callback) {

    // The second argument is read from AppConfig at call time, so its value is whatever was last
    // stored there. subscribeOn moves the request onto the io scheduler, and observeOn delivers
    // onNext and onError on the Android main thread.
    apiService.stopSvodStream(drmDeviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<Response<Void>>() {
      // Requests unbounded demand, so the buffering strategy chosen above never has to hold items
      // back waiting for a request.
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      @Override public void onNext(Response<Void> response) {
        // A non-200 response is reported through onError.
        if (response.code() == 200) {
          // Only the null check uses this local; the message itself comes from a second body()
          // call.
          Object body = response.body();
          response.toString();
          // A missing body still counts as success and is reported as an empty string rather than
          // an error.
          if (body == null) callback.onMessage("");
          else callback.onMessage(response.body().toString());
        } else {
          // The error carries the numeric code, so a 404 reaches the caller as "Unexpected
          // response code 404".
          callback.onError(new Exception("Unexpected response code " + response.code()));
        }
      }

      // Transport or conversion failures pass straight to the caller with no wrapping.
      @Override public void onError(Throwable e) {
        callback.onError(e);
      }

      // Completion only writes a debug line; callers learn nothing from it and must rely on
      // onMessage or onError.
      @Override public void onComplete() {
        Logger.debug("SVODStopStreamService is completed.");
      }
    });
  }

  /**
   * Reports the parsed status of the account check as a Boolean, or passes the Throwable on
   * failure; each outcome also produces one LogZ entry.
   */
  public void authenticateRdvrAccount(MiotvApiService apiService, String drmDeviceId,
      ResultCallback<Boolean, Throwable> callback) {
    apiService.authenticateRdvrAccount(drmDeviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      // A null element is dropped silently: the callback is not called and nothing is logged.
      @Override public void onNext(JsonElement json) {
        if (json == null) return;
        // ResponseParser reduces the whole JSON text to a single true or false; what counts as
        // true is decided there.
        boolean status = ResponseParser.parseStatusResponse(json.toString());
        callback.onSuccess(status);
        // Runs after the callback, so if the callback throws, this entry is not pushed. The
        // content type, method and URL are only values recorded in the log; this code does not use
        // them to build the request. The status field is always "200" here because a parsed body
        // is taken as success.
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_dvr_auth", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/AuthenticateRDVRAccount.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), String.valueOf(200), "",
                json.toString(), null, true);
      }

      // Any failure is handed to the caller first and then logged with status "unknown", since no
      // HTTP code is pulled out of the Throwable.
      @Override public void onError(Throwable e) {
        callback.onFailure(e);
        // The Throwable's message may be null for exceptions built without one, and that null is
        // passed to the logger as the body.
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_dvr_auth", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/AuthenticateRDVRAccount.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), "unknown", "", e.getMessage(), null,
                true);
      }

      @Override public void onComplete() {
        Logger.debug("authenticateRDVRAccountService is completed.");
      }
    });
  }

  /**
   * Calls setR21Pin and passes the response JSON to the caller unparsed, so the caller must read
   * any result fields itself.
   */
  public void createNewR21Pin(MiotvApiService apiService, String drmDeviceId,
      MessageCallback callback) {
    apiService.setR21Pin(drmDeviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      @Override public void onNext(JsonElement jsonObject) {
        if (jsonObject == null) return;
        // The caller receives the JSON exactly as serialized by Gson, with no check of its
        // content.
        callback.onMessage(jsonObject.toString());
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_set_r21pin", "", drmDeviceId, "application/json",
                AppConfig.apiPathUrl + "/SetR21Pin.aspx", "GET",
                new DateTimeHelper().getNowTimestamp(), String.valueOf(200), "",
                jsonObject.toString(), null, true);
      }

      // Same pattern as the other methods: the callback gets the raw Throwable, then a LogZ entry
      // with status "unknown" and the error message follows.
      @Override public void onError(Throwable error) {
        callback.onError(error);
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_set_r21pin", "", drmDeviceId, "application/json",
                AppConfig.apiPathUrl + "/SetR21Pin.aspx", "GET",
                new DateTimeHelper().getNowTimestamp(), "unknown", "", error.getMessage(), null,
                true);
      }

      @Override public void onComplete() {
        Logger.debug("createNewR21PinService is completed.");
      }
    });
  }

  /**
   * Fetches the R21 PIN as raw JSON. Unlike the other logged methods, its LogZ status comes from
   * the response body rather than being fixed.
   */
  public void getR21Pin(MiotvApiService apiService, String drmDeviceId,
      MessageCallback callback) {
    apiService.getR21Pin(drmDeviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      // A null element ends the call with no callback and no log entry.
      @Override public void onNext(JsonElement jsonObject) {
        if (jsonObject == null) return;
        // Default status used when the body has no "code" field or cannot be read as a JSON
        // object.
        String code = "200";
        try {
          // Re-parses Gson's text with org.json only to look up one field; a JSON array or other
          // non-object throws JSONException here.
          JSONObject res = new JSONObject(jsonObject.toString());
          // With a body of {"code":"401"}, the log entry records "401" even though the callback
          // below still receives the body as a normal message.
          if (res.has("code")) code = res.getString("code");
        } catch (JSONException e) {
          e.printStackTrace();
        }
        // Runs whether or not the code lookup failed, so a parse problem never stops delivery to
        // the caller.
        callback.onMessage(jsonObject.toString());
        // Uses the code found above in place of the fixed "200" the other methods log.
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_get_r21pin", "", drmDeviceId, "application/json",
                AppConfig.apiPathUrl + "/GetR21Pin.aspx", "GET",
                new DateTimeHelper().getNowTimestamp(), code, "", jsonObject.toString(), null,
                true);
      }

      // Errors are logged with status "unknown" because only the message is available.
      @Override public void onError(Throwable error) {
        callback.onError(error);
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_get_r21pin", "", drmDeviceId, "application/json",
                AppConfig.apiPathUrl + "/GetR21Pin.aspx", "GET",
                new DateTimeHelper().getNowTimestamp(), "unknown", "", error.getMessage(), null,
                true);
      }

      @Override public void onComplete() {
        Logger.debug("getR21PinService is completed.");
      }
    });
  }

  /**
   * Turns the response into a Caption through ResponseParser.parseExpiryStatus. Unlike the other
   * methods, failures reach the caller as the error message String rather than the Throwable.
   */
  public void homeExtendPass(MiotvApiService apiService, String drmDeviceId,
      ResultCallback<Caption, String> callback) {
    apiService.extendHomePass(drmDeviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      @Override public void onNext(JsonElement json) {
        if (json == null) return;
        String response = json.toString();
        // The parsed Caption goes to the caller; any fallback for missing fields is decided inside
        // ResponseParser.
        callback.onSuccess(ResponseParser.parseExpiryStatus(response));
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_User_extendedpass", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/HomeExtendedPass.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), String.valueOf(200), "",
                json.toString(), null, true);
      }

      // Passes only getMessage(), which can be null, so callers should not assume a non-null
      // failure text.
      @Override public void onError(Throwable error) {
        callback.onFailure(error.getMessage());
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_User_extendedpass", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/HomeExtendedPass.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), "unknown", "", error.getMessage(),
                null, true);
      }

      @Override public void onComplete() {
        Logger.debug("homeExtendPassService is completed.");
      }
    });
  }

  /**
   * Sends the issue report and passes the response JSON text straight to the caller; the LogZ
   * entry is tagged as a POST form request.
   */
  public void homeReportIssue(MiotvApiService apiService, String drmDeviceId,
      MessageCallback callback) {
    apiService.reportHomeIssue(drmDeviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      // Null elements are ignored, leaving the caller with no callback for this emission.
      @Override public void onNext(JsonElement jsonObject) {
        if (jsonObject == null) return;
        callback.onMessage(jsonObject.toString());
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_reportIssue", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/HomeReportIssue.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), String.valueOf(200), "",
                jsonObject.toString(), null, true);
      }

      // The caller is told of the failure before the LogZ entry is pushed.
      @Override public void onError(Throwable error) {
        callback.onError(error);
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_reportIssue", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/HomeReportIssue.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), "unknown", "", error.getMessage(), null,
                true);
      }

      @Override public void onComplete() {
        Logger.debug("homeReportIssueService is completed.");
      }
    });
  }

  /**
   * Reports the stream-stop outcome by HTTP code only and pushes no LogZ entry, as stopSvodStream
   * does.
   */
  public void stopLogStream(MiotvApiService apiService, String deviceId, MessageCallback callback) {
    apiService.logStopStream(deviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<Response<Void>>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      // Any other value is reported through onError.
      @Override public void onNext(Response<Void> response) {
        // Only exactly 200 is success; other 2xx codes such as 204 go to onError.
        if (response.code() == 200) {
          // A missing body is turned into an empty message so the caller always gets a String on
          // success.
          if (response.body() == null) callback.onMessage("");
          else {
            callback.onMessage(response.body().toString());
          }
        } else {
          // The message includes the received code so callers can tell failures apart.
          callback.onError(new Exception("Unexpected response code " + response.code()));
        }
      }

      // Network or conversion errors are forwarded unchanged and are not logged to LogZ.
      @Override public void onError(Throwable e) {
        callback.onError(e);
      }

      @Override public void onComplete() {
        Logger.debug("logStopStreamService is completed.");
      }
    });
  }

  /**
   * Calls getRecordingPrograms and reduces the answer to one of two fixed words for the caller.
   */
  public void setRecordingProgram(MiotvApiService apiService, String drmDeviceId,
      MessageCallback callback) {
    apiService.getRecordingPrograms(drmDeviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      // A null element produces neither a message nor a log entry.
      @Override public void onNext(JsonElement jsonObject) {
        if (jsonObject == null) return;
        // A true status is reported as "success" and false as "false"; callers compare against
        // these exact strings.
        boolean status = ResponseParser.parseStatus(jsonObject.toString());
        if (status) callback.onMessage("success");
        else callback.onMessage("false");
        // The full JSON body is logged here with status "200", even when the parsed status was
        // false.
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_set_recording_program", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/RecordingProgramService.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), String.valueOf(200), "",
                jsonObject.toString(), null, true);
      }

      // Failures bypass the "success" or "false" words and reach the caller as the Throwable.
      @Override public void onError(Throwable error) {
        callback.onError(error);
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_set_recording_program", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/RecordingProgramService.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), "unknown", "", error.getMessage(), null,
                true);
      }

      @Override public void onComplete() {
        Logger.debug("RecordProgramService is completed.");
      }
    });
  }

  /**
   * Same flow as setRecordingProgram but against the series endpoint and LogZ event name; the
   * caller again gets only "success" or "false".
   */
  public void setRecordingSeries(MiotvApiService apiService, String drmDeviceId,
      MessageCallback callback) {
    apiService.getRecordingSeries(drmDeviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      @Override
      public void onNext(JsonElement jsonObject) {
        if (jsonObject == null) return;
        // ResponseParser.parseStatus decides the outcome, so a body it cannot read comes out
        // however that method handles it.
        boolean status = ResponseParser.parseStatus(jsonObject.toString());
        if (status) callback.onMessage("success");
        else callback.onMessage("false");
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_set_recording_series", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/RecordingSeriesService.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), String.valueOf(200), "",
                jsonObject.toString(), null, true);
      }

      @Override public void onError(Throwable error) {
        callback.onError(error);
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_set_recording_series", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/RecordingSeriesService.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), "unknown", "",
                error.getMessage(), null, true);
      }

      @Override public void onComplete() {
        Logger.debug("RecordSeriesService is completed.");
      }
    });
  }

  /**
   * Fetches scheduled recordings and hands the caller a list of RecordItem lists built by
   * ResponseParser. The context is passed through to the parser.
   */
  public void getRecordings(final Context context, MiotvApiService apiService, String drmDeviceId,
      ResultCallback<List<List<RecordItem>>, Throwable> callback) {
    apiService.getScheduledPrograms(drmDeviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      // A null element leaves the caller without any onSuccess or onFailure.
      @Override public void onNext(JsonElement jsonObject) {
        if (jsonObject == null) return;
        // The grouping into inner lists is done entirely by parseRecordingsResponse; this method
        // passes its result on without checking it.
        List<List<RecordItem>> response =
            ResponseParser.parseRecordingsResponse(context, jsonObject.toString());
        callback.onSuccess(response);
        // The body is passed through trimWhenTooLong before logging, since recording lists can be
        // large; the other methods log the body untrimmed.
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_get_recordings", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/GetScheduledPrograms.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), String.valueOf(200), "",
                SendLogsIntoLogZ.getLogzInstance().trimWhenTooLong(jsonObject.toString()), null,
                true);
      }

      // The raw Throwable goes to onFailure, then a LogZ entry with status "unknown" is pushed.
      @Override public void onError(Throwable error) {
        callback.onFailure(error);
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_get_recordings", "", drmDeviceId,
                "application/x-www-form-urlencoded",
                AppConfig.apiPathUrl + "/GetScheduledPrograms.aspx", "POST",
                new DateTimeHelper().getNowTimestamp(), "unknown", "", error.getMessage(), null,
                true);
      }

      @Override public void onComplete() {
        Logger.debug("remoteRecordingRequestService is completed.");
      }
    });
  }

  /**
   * Validates the R21 PIN and forwards the response JSON unparsed; the caller must read the JSON
   * to learn whether the PIN was accepted.
   */
  public void validateR21Pin(MiotvApiService apiService, String deviceId, MessageCallback callback) {
    apiService.validateR21Pin(deviceId, AppConfig.pendingGenreTitle)
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .toFlowable(BackpressureStrategy.BUFFER)
        .subscribe(new org.reactivestreams.Subscriber<JsonElement>() {
      @Override public void onSubscribe(org.reactivestreams.Subscription subscription) {
        subscription.request(Long.MAX_VALUE);
      }

      // Null elements are skipped with no callback and no log entry.
      @Override public void onNext(JsonElement jsonElement) {
        if (jsonElement == null) return;
        // A successful HTTP exchange always reaches onMessage, even when the JSON reports the PIN
        // as invalid.
        callback.onMessage(jsonElement.toString());
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_validate_r21pin", "", deviceId, "application/json",
                AppConfig.apiPathUrl + "/ValidateR21pin.aspx", "GET",
                new DateTimeHelper().getNowTimestamp(), String.valueOf(200), "",
                jsonElement.toString(), null, true);
      }

      // Only transport or conversion failures arrive here; the log records status "unknown" and
      // the error message.
      @Override public void onError(Throwable error) {
        callback.onError(error);
        SendLogsIntoLogZ.getLogzInstance()
            .pushLogValuesToLogZ("android_user_validate_r21pin", "", deviceId, "application/json",
                AppConfig.apiPathUrl + "/ValidateR21pin.aspx", "GET",
                new DateTimeHelper().getNowTimestamp(), "unknown", "", error.getMessage(), null,
                true);
      }

      // Completion is only logged at debug level and is not reported to the caller.
      @Override public void onComplete() {
        Logger.debug("validateR21PinObservable is completed.");
      }
    });
  }
}
