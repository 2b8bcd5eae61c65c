/*
 * Each inbox call is a Retrofit GET whose JSON body text is URL-encoded into the JSONtext query
 * parameter, with the refresh token sent as the X-REF-TKN header. Each call returns an Observable
 * that emits the raw JSON answer, and the caller parses it.
 */
package com.fennofen.miotvgo.phone.activity.inbox;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

/**
 * Retrofit interface for the inbox endpoints. Each is a GET that carries its request body as the
 * JSONtext query parameter and the refresh token in X-REF-TKN.
 */
public interface InboxService {

    /**
     * The JSON text goes in the URL, so a large body makes a long query string.
     */
    @GET("GetInboxItemsByAccount.aspx")
    Observable<JsonElement> getInboxMessageByAccount(@Query("JSONtext") String JSONText,
                                                     @Header("X-REF-TKN") String refreshToken);

    @GET("GetInboxMessageCount.aspx")
    Observable<JsonElement> getInboxMessageCount(@Query("JSONtext") String JSONText,
                                                 @Header("X-REF-TKN") String refreshToken);

    @GET("SetMessageReadStatus.aspx")
    Observable<JsonElement> setInboxMessageReadStatus(@Query("JSONtext") String JSONText,
                                                      @Header("X-REF-TKN") String refreshToken);

    /**
     * Deletes one message or all of them, as selected in the JSON body.
     */
    @GET("delInboxItem.aspx")
    Observable<JsonElement> deleteInboxMessage(@Query("JSONtext") String JSONText,
                                               @Header("X-REF-TKN") String refreshToken);
}
