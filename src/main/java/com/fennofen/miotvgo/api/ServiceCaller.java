/*
 * Wraps each ServiceApi endpoint in a method that runs the request on the RxJava io scheduler and
 * delivers results on the Android main thread. Results go to a MessageCallback: onMessage gets the
 * response text on success, and onError gets the Throwable on failure. Every method builds the
 * same pipeline (observeOn, subscribeOn, toFlowable with BUFFER, then a Subscriber requesting
 * unbounded demand). After each result or error, it pushes a record to SendLogsIntoLogZ with an
 * event name, the endpoint URL built from AppConfig.apiPathUrl, a timestamp and a status string.
 * Header values are read at call time from the static fields AppConfig.pendingGenreTitle and
 * AppConfig.pendingChannelTitle, so those must be set first. No method returns or stores the
 * Subscription, so a started request cannot be cancelled from here.
 */
package com.fennofen.miotvgo.api;

import com.google.gson.JsonElement;
import com.fennofen.miotvgo.LogZ.SendLogsIntoLogZ;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;
import com.fennofen.miotvgo.tablet.utils.DateTimeHelper;
import com.fennofen.miotvgo.tablet.utils.ResponseParser;

import io.reactivex.BackpressureStrategy;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import org.json.JSONException;
import org.json.JSONObject;
import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * Has no instance fields, so every method depends only on its arguments and the AppConfig statics.
 */
public class ServiceCaller {

    /**
     * Created lazily by getInstance and then kept in this static field.
     */
    private static ServiceCaller instance;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static ServiceCaller getInstance() {

        if (instance == null) {
            instance = new ServiceCaller();
        }
        return instance;
    }


    /**
     * Posts JSONText to HomeCheckInService.aspx with AppConfig.pendingGenreTitle as the X-REF-TKN
     * header, and hands the raw response JSON to callback.onMessage.
     */
    public void homeCheckIn(ServiceApi serviceApi, String JSONText, final MessageCallback callback) {

        // observeOn makes the Subscriber callbacks run on the Android main thread. subscribeOn
        // moves the network call to the io scheduler wherever it sits in the chain, so callers may
        // invoke this method from the main thread.
        serviceApi.homeCheckIn(
                JSONText,
                AppConfig.pendingGenreTitle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        // A Reactive Streams Subscriber receives nothing until it requests items.
                        // Long.MAX_VALUE asks for unbounded items, so Retrofit's single response
                        // is delivered as soon as it arrives.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Network failures, and non-2xx HTTP responses under Retrofit's RxJava
                        // adapter, arrive here. The callback is told first, then the failure is
                        // logged with status "unknown", because no HTTP code is read from the
                        // Throwable.
                        callback.onError(e);

                        // The record carries the request text, the full endpoint URL and
                        // e.getMessage(). The shared event name android_user_inhome groups it with
                        // the success record below.
                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                "android_user_inhome",
                                "",
                                JSONText,
                                "application/x-www-form-urlencoded",
                                AppConfig.apiPathUrl + "/HomeCheckInService.aspx",
                                "POST",
                                new DateTimeHelper().getNowTimestamp(),
                                "unknown",
                                "",
                                e.getMessage(),
                                null,
                                true
                        );
                    }

                    @Override
                    public void onComplete() {
                        // Runs after onNext for a normal response and only writes a debug line.
                        Logger.debug("GoHomeCheckInService completed");
                    }

                    @Override
                    public void onNext(JsonElement t) {
                        // A null element is skipped, so neither the callback nor the success log
                        // fires for it.
                        if (t != null) {
                            // In this method the log is pushed before the callback, the reverse of
                            // the other methods. The status is the fixed string "200", since
                            // onNext is reached only for successful responses.
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                    "android_user_inhome",
                                    "",
                                    JSONText,
                                    "application/x-www-form-urlencoded",
                                    AppConfig.apiPathUrl + "/HomeCheckInService.aspx",
                                    "POST",
                                    new DateTimeHelper().getNowTimestamp(),
                                    "200",
                                    "",
                                    t.toString(),
                                    null,
                                    true
                            );
                            // Passes the whole response as JSON text and leaves parsing to the
                            // callback.
                            callback.onMessage(t.toString());
                        }
                    }
                });
    }


    /**
     * Same pipeline as homeCheckIn, aimed at HomeDeviceService.aspx with pendingGenreTitle as
     * X-REF-TKN; records are logged under android_user_device.
     */
    public void homeDevice(ServiceApi serviceApi, String JSONText, final MessageCallback callback) {

        serviceApi.homeDevice(JSONText,
                AppConfig.pendingGenreTitle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);

                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                "android_user_device",
                                "",
                                JSONText,
                                "application/x-www-form-urlencoded",
                                AppConfig.apiPathUrl + "/HomeDeviceService.aspx",
                                "POST",
                                new DateTimeHelper().getNowTimestamp(),
                                "unknown",
                                "",
                                e.getMessage(),
                                null,
                                true
                        );
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("GoHomeDeviceService completed");
                    }

                    @Override
                    public void onNext(JsonElement t) {
                        if (t != null) {
                            // The callback runs before the log push here; the log still records
                            // the full response text.
                            callback.onMessage(t.toString());
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                    "android_user_device",
                                    "",
                                    JSONText,
                                    "application/x-www-form-urlencoded",
                                    AppConfig.apiPathUrl + "/HomeDeviceService.aspx",
                                    "POST",
                                    new DateTimeHelper().getNowTimestamp(),
                                    "200",
                                    "",
                                    t.toString(),
                                    null,
                                    true
                            );
                        }
                    }
                });

    }


    /**
     * Sends only JSONText, with no headers, to GoManualLogInService.aspx.
     */
    public void manualLogIn(ServiceApi serviceApi, String JSONText, final MessageCallback callback) {

        serviceApi.manualLogIn(
                JSONText)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // As in every error path in this class, callback.onError runs before the
                        // failure is logged.
                        callback.onError(e);

                        // Unlike the home calls, the request text is logged as an empty string. On
                        // success the response text is empty too, so neither the login payload nor
                        // its reply is stored.
                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                "android_manual_login",
                                "",
                                "",
                                "application/x-www-form-urlencoded",
                                AppConfig.apiPathUrl + "/GoManualLogInService.aspx",
                                "POST",
                                new DateTimeHelper().getNowTimestamp(),
                                "unknown",
                                "",
                                e.getMessage(),
                                null,
                                true
                        );
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("GoManualLoginService is completed.");
                    }

                    @Override
                    public void onNext(JsonElement t) {
                        if (t != null) {
                            // The raw response JSON goes to the caller unchanged.
                            callback.onMessage(t.toString());
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                    "android_manual_login",
                                    "",
                                    "",
                                    "application/x-www-form-urlencoded",
                                    AppConfig.apiPathUrl + "/GoManualLogInService.aspx",
                                    "POST",
                                    new DateTimeHelper().getNowTimestamp(),
                                    "200",
                                    "",
                                    "",
                                    null,
                                    true
                            );
                        }
                    }
                });


    }

    /**
     * Posts to GoMobileLinkService.aspx with JSONText sent pre-encoded, pendingGenreTitle as
     * X-REF-TKN and mobileNumber as X-MBL.
     */
    public void mobileLink(ServiceApi serviceApi, String JSONText, String mobileNumber, final MessageCallback callback) {

        serviceApi.mobileLink(
                JSONText,
                AppConfig.pendingGenreTitle,
                mobileNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);

                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                "android_link_mobile_number",
                                "",
                                JSONText,
                                "application/x-www-form-urlencoded",
                                AppConfig.apiPathUrl + "/GoMobileLinkService.aspx",
                                "POST",
                                new DateTimeHelper().getNowTimestamp(),
                                "unknown",
                                "",
                                e.getMessage(),
                                null,
                                true
                        );
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("GoMobileLinkService completed");
                    }

                    @Override
                    public void onNext(JsonElement t) {
                        if (t != null) {
                            // Calls back first, then logs the request and full response under
                            // android_link_mobile_number.
                            callback.onMessage(t.toString());
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                    "android_link_mobile_number",
                                    "",
                                    JSONText,
                                    "application/x-www-form-urlencoded",
                                    AppConfig.apiPathUrl + "/GoMobileLinkService.aspx",
                                    "POST",
                                    new DateTimeHelper().getNowTimestamp(),
                                    "200",
                                    "",
                                    t.toString(),
                                    null,
                                    true
                            );
                        }
                    }
                });

    }

    /**
     * Chooses the OTP endpoint by nextStep. A value of 13 calls validateOtpLogin, with
     * mobileNumber and otp as the X-MBL and X-OTP headers. A value of 14 calls validateOtpLink,
     * which also sends pendingGenreTitle as X-REF-TKN. Any other value matches no case, so no
     * request is made and the callback is never invoked; nextStep 12, for example, returns
     * silently.
     */
    public void otpValidate(ServiceApi serviceApi, String JSONText, String mobileNumber, String otp, int nextStep, final MessageCallback callback) {

        switch (nextStep) {

            // OTP check for logging in
            case 13:
                // Both branches post to GoOtpValidator.aspx; only the headers and the log event
                // name differ.
                serviceApi.validateOtpLogin(
                        JSONText,
                        mobileNumber,
                        otp)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .toFlowable(BackpressureStrategy.BUFFER)
                        .subscribe(new Subscriber<JsonElement>() {

                            @Override
                            public void onSubscribe(Subscription s) {
                                s.request(Long.MAX_VALUE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onError(e);

                                // Request and response text are logged as empty strings, so the
                                // OTP payload stays out of the record; only the error message is
                                // stored.
                                SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                        "android_otp_validator_login",
                                        "",
                                        "",
                                        "application/x-www-form-urlencoded",
                                        AppConfig.apiPathUrl + "/GoOtpValidator.aspx",
                                        "POST",
                                        new DateTimeHelper().getNowTimestamp(),
                                        "unknown",
                                        "",
                                        e.getMessage(),
                                        null,
                                        true
                                );
                            }

                            @Override
                            public void onComplete() {
                                Logger.debug("GoOTPValidator completed");
                            }

                            @Override
                            public void onNext(JsonElement t) {
                                // The login branch calls back before logging, like most methods
                                // here.
                                if (t != null) {
                                    callback.onMessage(t.toString());
                                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                            "android_otp_validator_login",
                                            "",
                                            "",
                                            "application/x-www-form-urlencoded",
                                            AppConfig.apiPathUrl + "/GoOtpValidator.aspx",
                                            "POST",
                                            new DateTimeHelper().getNowTimestamp(),
                                            "200",
                                            "",
                                            "",
                                            null,
                                            true
                                    );
                                }
                            }
                        });
                // Without this break, control would fall into case 14 and send a second, link-type
                // validation.
                break;
            // OTP check for linking a mobile number
            case 14:
                // X-REF-TKN comes from AppConfig.pendingGenreTitle as read at this moment, not
                // from the method's arguments.
                serviceApi.validateOtpLink(
                        JSONText,
                        AppConfig.pendingGenreTitle,
                        mobileNumber,
                        otp)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .toFlowable(BackpressureStrategy.BUFFER)
                        .subscribe(new Subscriber<JsonElement>() {

                            @Override
                            public void onSubscribe(Subscription s) {

                                s.request(Long.MAX_VALUE);
                            }

                            @Override
                            public void onError(Throwable e) {
                                callback.onError(e);

                                // The event name android_otp_validator_link tells link failures
                                // apart from login failures at the same URL.
                                SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                        "android_otp_validator_link",
                                        "",
                                        "",
                                        "application/x-www-form-urlencoded",
                                        AppConfig.apiPathUrl + "/GoOtpValidator.aspx",
                                        "POST",
                                        new DateTimeHelper().getNowTimestamp(),
                                        "unknown",
                                        "",
                                        e.getMessage(),
                                        null,
                                        true
                                );
                            }

                            @Override
                            public void onComplete() {
                                Logger.debug("GoOTPValidator completed");
                            }

                            @Override
                            public void onNext(JsonElement t) {
                                if (t != null) {
                                    callback.onMessage(t.toString());
                                    SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                            "android_otp_validator_link",
                                            "",
                                            "",
                                            "application/x-www-form-urlencoded",
                                            AppConfig.apiPathUrl + "/GoOtpValidator.aspx",
                                            "POST",
                                            new DateTimeHelper().getNowTimestamp(),
                                            "200",
                                            "",
                                            "",
                                            null,
                                            true
                                    );
                                }
                            }
                        });

                // This is the last case, so the break only ends the switch.
                break;
        }
    }

    /**
     * Posts JSONText to GoRefreshTokenService.aspx with pendingGenreTitle as X-REF-TKN and passes
     * the raw response JSON to the callback.
     */
    public void refreshToken(ServiceApi serviceApi, String JSONText, final MessageCallback callback) {

        serviceApi.refreshToken(
                JSONText,
                AppConfig.pendingGenreTitle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);

                        // As in the login calls, the request and response bodies are logged as
                        // empty strings.
                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                "android_go_refresh_token",
                                "",
                                "",
                                "application/x-www-form-urlencoded",
                                AppConfig.apiPathUrl + "/GoRefreshTokenService.aspx",
                                "POST",
                                new DateTimeHelper().getNowTimestamp(),
                                "unknown",
                                "",
                                e.getMessage(),
                                null,
                                true
                        );

                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("GoTokenLoginService completed");
                    }

                    @Override
                    public void onNext(JsonElement t) {
                        if (t != null) {
                            callback.onMessage(t.toString());
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                    "android_go_refresh_token",
                                    "",
                                    "",
                                    "application/x-www-form-urlencoded",
                                    AppConfig.apiPathUrl + "/GoRefreshTokenService.aspx",
                                    "POST",
                                    new DateTimeHelper().getNowTimestamp(),
                                    "200",
                                    "",
                                    "",
                                    null,
                                    true
                            );
                        }
                    }
                });

    }

    /**
     * Posts to VerifyMobileLogIn.aspx with mobileNumber as the X-MBL header. No X-REF-TKN is sent,
     * so this call does not read AppConfig.pendingGenreTitle.
     */
    public void verifyMobileLogin(ServiceApi serviceApi, String JSONText, String mobileNumber, final MessageCallback callback) {

        serviceApi.verifyMobileLogIn(
                JSONText,
                mobileNumber)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);

                        // Unlike the OTP and login calls, the request text is logged in full here.
                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                "android_verify_mobile_number_login",
                                "",
                                JSONText,
                                "application/x-www-form-urlencoded",
                                AppConfig.apiPathUrl + "/VerifyMobileLogIn.aspx",
                                "POST",
                                new DateTimeHelper().getNowTimestamp(),
                                "unknown",
                                "",
                                e.getMessage(),
                                null,
                                true
                        );

                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("GoVerifyMobileLogin completed");
                    }

                    @Override
                    public void onNext(JsonElement t) {
                        if (t != null) {
                            callback.onMessage(t.toString());
                            // The success record includes the complete response text alongside the
                            // request.
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                    "android_verify_mobile_number_login",
                                    "",
                                    JSONText,
                                    "application/x-www-form-urlencoded",
                                    AppConfig.apiPathUrl + "/VerifyMobileLogIn.aspx",
                                    "POST",
                                    new DateTimeHelper().getNowTimestamp(),
                                    "200",
                                    "",
                                    t.toString(),
                                    null,
                                    true
                            );
                        }
                    }
                });


    }

    /**
     * Posts to HomeAutofill.aspx with pendingGenreTitle as X-REF-TKN. Unlike the other methods,
     * the callback gets a value extracted from the response instead of the JSON itself.
     */
    public void homeAutofill(ServiceApi serviceApi, String JSONText, final MessageCallback callback) {

        serviceApi.homeAutofill(
                JSONText,
                AppConfig.pendingGenreTitle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);

                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                "android_user_autofill",
                                "",
                                JSONText,
                                "application/x-www-form-urlencoded",
                                AppConfig.apiPathUrl + "/HomeAutofill.aspx",
                                "POST",
                                new DateTimeHelper().getNowTimestamp(),
                                "unknown",
                                "",
                                e.getMessage(),
                                null,
                                true
                        );
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("homeAutoFillObservable is completed.");
                    }

                    @Override
                    public void onNext(JsonElement t) {
                        // A null response produces neither a callback nor a log record.
                        if (t != null) {

                            // ResponseParser.parseIptvNumber turns the response text into the
                            // string handed to the callback; its result for a response lacking
                            // that value is decided inside ResponseParser.
                            String iptvNumber = ResponseParser.parseIptvNumber(t.toString());

                            callback.onMessage(iptvNumber);
                            // The log keeps the full response even though the caller sees only the
                            // parsed value.
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                    "android_user_autofill",
                                    "",
                                    JSONText,
                                    "application/x-www-form-urlencoded",
                                    AppConfig.apiPathUrl + "/HomeAutofill.aspx",
                                    "POST",
                                    new DateTimeHelper().getNowTimestamp(),
                                    "200",
                                    "",
                                    t.toString(),
                                    null,
                                    true
                            );

                        }
                    }
                });


    }

    /**
     * Posts to logoff.aspx with two AppConfig statics as headers: pendingGenreTitle as X-REF-TKN
     * and pendingChannelTitle as X-SESSION-ID. The callback receives only the message field of the
     * response.
     */
    public void logoff(ServiceApi serviceApi, String JSONText, final MessageCallback callback) {

        serviceApi.logoff(
                JSONText,
                AppConfig.pendingGenreTitle,
                AppConfig.pendingChannelTitle)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER)
                .subscribe(new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onError(e);

                        SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                "android_logoff",
                                "",
                                JSONText,
                                "application/x-www-form-urlencoded",
                                AppConfig.apiPathUrl + "/logoff.aspx",
                                "POST",
                                new DateTimeHelper().getNowTimestamp(),
                                "unknown",
                                "",
                                e.getMessage(),
                                null,
                                true
                        );
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("homeAutoFillObservable is completed.");
                    }

                    @Override
                    public void onNext(JsonElement t) {
                        if (t != null) {

                            try {

                                // Re-parses the Gson element with org.json via its JSON text; for
                                // example, a response {"message":"ok"} gives the callback the
                                // string ok.
                                JSONObject jsonObject = new JSONObject(t.toString());
                                // JSONObject.get throws JSONException when the key is absent, so a
                                // response without a message field skips the callback.
                                callback.onMessage(jsonObject.get("message").toString());

                            } catch (JSONException e) {
                                // A parse or missing-key failure reaches neither onMessage nor
                                // onError, so the caller gets no result and only the stack trace
                                // is printed.
                                e.printStackTrace();
                            }

                            // Runs whether or not parsing succeeded, so the raw response is logged
                            // even when the callback was skipped.
                            SendLogsIntoLogZ.getLogzInstance().pushLogValuesToLogZ(
                                    "android_logoff",
                                    "",
                                    JSONText,
                                    "application/x-www-form-urlencoded",
                                    AppConfig.apiPathUrl + "/logoff.aspx",
                                    "POST",
                                    new DateTimeHelper().getNowTimestamp(),
                                    "200",
                                    "",
                                    t.toString(),
                                    null,
                                    true
                            );
                        }
                    }
                });

    }


}
