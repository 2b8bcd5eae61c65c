/*
 * Retrofit interface for reading and writing live and SVOD watch history, created through
 * ApiClient's service factories; every call returns an Observable of raw JSON and sends the token
 * in the X-REF-TKN header.
 */
package com.fennofen.miotvgo.api2;

import com.google.gson.JsonElement;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface HistoryApi {

  /**
   * Unlike the other three, the JSON text travels as a query parameter on a GET rather than as a
   * form field.
   */
  @retrofit2.http.GET("GetWatchSvodHistory.aspx")
  io.reactivex.Observable<JsonElement> getWatchSvodHistory(
      @Query("JSONtext") String auth, @Header("X-REF-TKN") String jwtToken);

  @retrofit2.http.FormUrlEncoded
  @POST("GetWatchLiveHistory.aspx")
  io.reactivex.Observable<JsonElement> getWatchLiveHistory(@retrofit2.http.Field("JSONtext") String json, @Header("X-REF-TKN") String jwtToken);

  @retrofit2.http.FormUrlEncoded
  @POST("SetWatchLiveHistory.aspx")
  io.reactivex.Observable<JsonElement> setWatchLiveHistory(@retrofit2.http.Field("JSONtext") String json, @Header("X-REF-TKN") String jwtToken);

  @retrofit2.http.FormUrlEncoded
  @POST("SetWatchSvodHistory.aspx")
  io.reactivex.Observable<JsonElement> setWatchSvodHistory(@retrofit2.http.Field("JSONtext") String json, @Header("X-REF-TKN") String jwtToken);
}
