/*
 * Wraps each inbox endpoint of InboxService in a reactive call and reports its outcome through a
 * MessageCallback. Each of the four methods builds the request observable from the caller's
 * argument plus AppConfig.pendingGenreTitle, runs it on the io scheduler, delivers results on the
 * Android main thread, and subscribes with a Subscriber. That Subscriber forwards every non-null
 * JSON element as its string form to onMessage, and any error to onError. Callers such as
 * InboxFragment can therefore touch views inside the callback. The class keeps no state besides
 * its single lazily created instance.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import com.google.gson.JsonElement;
import com.fennofen.miotvgo.api2.MessageCallback;
import com.fennofen.miotvgo.phone.utils.Logger;
import com.fennofen.miotvgo.tablet.utils.AppConfig;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class InboxRepository {
    /**
     * Created on the first getInstance call and kept in this static field afterwards.
     */
    private static InboxRepository instance;

    /**
     * Creates the instance on first use; later calls return the same object.
     */
    public static InboxRepository getInstance() {
        if (instance == null) {
            instance = new InboxRepository();
        }
        return instance;
    }

    /**
     * requestBody is the full request body built by the caller.
     */
    public void deleteInboxMessage(InboxService service, String requestBody, final MessageCallback messageCallback) {
        // Nothing is sent until subscribe below. subscribeOn moves that subscription, and so the
        // network call, onto Schedulers.io, while observeOn moves every downstream callback onto
        // the main thread, wherever it sits in the chain.
        Observable<JsonElement> apiObservable = service.deleteInboxMessage(requestBody, AppConfig.pendingGenreTitle);
        apiObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER).subscribe(
                new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        // Requests an unbounded amount, so every emitted element is passed
                        // straight on and the BUFFER strategy never has to hold elements back.
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(JsonElement value) {
                        // A null element is skipped silently, so a call that yields only null
                        // reaches neither onMessage nor onError; onComplete only writes a debug
                        // log.
                        if (value != null) {
                            messageCallback.onMessage(value.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        messageCallback.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("DeleteInboxMessage is completed.");
                    }
                });
    }

    public void getInboxMessages(InboxService service, String deviceId, final MessageCallback messageCallback) {
        // Same pipeline as deleteInboxMessage, with the device id as the first argument.
        Observable<JsonElement> apiObservable = service.getInboxMessageByAccount(deviceId, AppConfig.pendingGenreTitle);
        apiObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER).subscribe(
                new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(JsonElement value) {
                        if (value != null) {
                            messageCallback.onMessage(value.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        messageCallback.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("GetInboxMessageByAccount is completed.");
                    }
                });
    }

    public void getInboxMessageCount(InboxService service, String deviceId, final MessageCallback messageCallback) {
        // Same pipeline, fetching the count for the device id; the callback receives the raw JSON
        // text and must parse it itself.
        Observable<JsonElement> apiObservable = service.getInboxMessageCount(deviceId, AppConfig.pendingGenreTitle);
        apiObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER).subscribe(
                new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(JsonElement value) {
                        if (value != null) {
                            messageCallback.onMessage(value.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        messageCallback.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("GetInboxMessageCount is completed.");
                    }
                });
    }

    public void setReadStatus(InboxService service, String deviceId, final MessageCallback messageCallback) {
        // Same pipeline again; the device id is passed in the same position as in the other
        // methods, and the raw response text goes to onMessage.
        Observable<JsonElement> apiObservable = service.setInboxMessageReadStatus(deviceId, AppConfig.pendingGenreTitle);
        apiObservable.observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .toFlowable(BackpressureStrategy.BUFFER).subscribe(
                new Subscriber<JsonElement>() {

                    @Override
                    public void onSubscribe(Subscription s) {
                        s.request(Long.MAX_VALUE);
                    }

                    @Override
                    public void onNext(JsonElement value) {
                        if (value != null) {
                            messageCallback.onMessage(value.toString());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        messageCallback.onError(t);
                    }

                    @Override
                    public void onComplete() {
                        Logger.debug("SetInboxMessageReadStatus is completed.");
                    }
                });
    }
}
