/*
 * Declares the Retrofit endpoints of the service, each one a relative path resolved against the
 * base URL of the Retrofit instance that builds this interface. Every method sends its JSON query
 * in a field or query parameter named JSONtext and the token in the X-REF-TKN header. Each call
 * returns an RxJava 2 Observable, and the request goes out only when that Observable is subscribed
 * to.
 */
package com.fennofen.miotvgo.api2;

import com.google.gson.JsonElement;

import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MiotvApiService {

    /**
     * Form-encoded POST: the JSONtext field is sent in the request body rather than in the URL.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("GetScheduledPrograms.aspx")
    io.reactivex.Observable<JsonElement> getScheduledPrograms(@retrofit2.http.Field("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    /**
     * GET requests carry JSONtext in the URL query string; the three PIN calls are the only ones
     * sent this way.
     */
    @retrofit2.http.GET("GetR21Pin.aspx")
    io.reactivex.Observable<JsonElement> getR21Pin(@Query("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    @retrofit2.http.FormUrlEncoded
    @POST("RecordingSeriesService.aspx")
    io.reactivex.Observable<JsonElement> getRecordingSeries(@retrofit2.http.Field("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    @retrofit2.http.FormUrlEncoded
    @POST("RecordingProgramService.aspx")
    io.reactivex.Observable<JsonElement> getRecordingPrograms(@retrofit2.http.Field("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    /**
     * Response<Void> discards any body, so the subscriber sees only the HTTP status and headers;
     * logStopStream below works the same way.
     */
    @retrofit2.http.FormUrlEncoded
    @POST("SVODAzureStopStream.aspx")
    io.reactivex.Observable<retrofit2.Response<Void>> stopSvodStream(@retrofit2.http.Field("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    @retrofit2.http.GET("SetR21Pin.aspx")
    io.reactivex.Observable<JsonElement> setR21Pin(@Query("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    @retrofit2.http.FormUrlEncoded
    @POST("HomeExtendedPass.aspx")
    io.reactivex.Observable<JsonElement> extendHomePass(@retrofit2.http.Field("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    @retrofit2.http.GET("ValidateR21pin.aspx")
    io.reactivex.Observable<JsonElement> validateR21Pin(@Query("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    @retrofit2.http.FormUrlEncoded
    @POST("LogStopStream.aspx")
    io.reactivex.Observable<retrofit2.Response<Void>> logStopStream(@retrofit2.http.Field("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    @retrofit2.http.FormUrlEncoded
    @POST("HomeReportIssue.aspx")
    io.reactivex.Observable<JsonElement> reportHomeIssue(@retrofit2.http.Field("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);

    @retrofit2.http.FormUrlEncoded
    @POST("AuthenticateRDVRAccount.aspx")
    io.reactivex.Observable<JsonElement> authenticateRdvrAccount(@retrofit2.http.Field("JSONtext") String query, @Header("X-REF-TKN") String xRefToken);
}
