/*
 * Declares the Retrofit endpoints of a form-encoded POST service. Each method sends a JSON string
 * in the form field JSONtext and adds its other values as request headers. Each returns an RxJava
 * Observable that yields the response body parsed as a Gson JsonElement. Two methods post to the
 * same GoOtpValidator.aspx page and differ only in whether an X-REF-TKN header is sent.
 */
package com.fennofen.miotvgo.api;

import com.google.gson.JsonElement;

import io.reactivex.Observable;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ServiceApi {

    @FormUrlEncoded
    @POST("GoOtpValidator.aspx")
    Observable<JsonElement> validateOtpLogin(@Field(value = "JSONtext", encoded = true) String JSONText,
                                             @Header("X-MBL") String mobileNumber,
                                             @Header("X-OTP") String OTPinputNumber);

    @FormUrlEncoded
    @POST("GoOtpValidator.aspx")
    Observable<JsonElement> validateOtpLink(@Field(value = "JSONtext", encoded = true) String JSONText,
                                            @Header("X-REF-TKN") String refreshToken,
                                            @Header("X-MBL") String mobileNumber,
                                            @Header("X-OTP") String OTPInputNumber);


    @FormUrlEncoded
    @POST("HomeCheckInService.aspx")
    Observable<JsonElement> homeCheckIn(@Field("JSONtext") String JSONText,
                                        @Header("X-REF-TKN") String refreshToken);

    @FormUrlEncoded
    @POST("GoManualLogInService.aspx")
    Observable<JsonElement> manualLogIn(@Field("JSONtext") String JSONText);

    @FormUrlEncoded
    @POST("logoff.aspx")
    Observable<JsonElement> logoff(@Field("JSONtext") String JSONText,
                                   @Header("X-REF-TKN") String refreshToken,
                                   @Header("X-SESSION-ID") String sessionID);


    @FormUrlEncoded
    @POST("VerifyMobileLogIn.aspx")
    Observable<JsonElement> verifyMobileLogIn(@Field("JSONtext") String JSONText,
                                              @Header("X-MBL") String mobileNumber);

    @FormUrlEncoded
    @POST("GoRefreshTokenService.aspx")
    Observable<JsonElement> refreshToken(@Field("JSONtext") String JSONText,
                                         @Header("X-REF-TKN") String refreshToken);


    @FormUrlEncoded
    @POST("GoMobileLinkService.aspx")
    Observable<JsonElement> mobileLink(@Field(value = "JSONtext", encoded = true) String JSONText,
                                       @Header("X-REF-TKN") String refreshToken,
                                       @Header("X-MBL") String mobileNumber);

    @FormUrlEncoded
    @POST("HomeAutofill.aspx")
    Observable<JsonElement> homeAutofill(@Field("JSONtext") String JSONText,
                                         @Header("X-REF-TKN") String refreshToken);

    @FormUrlEncoded
    @POST("HomeDeviceService.aspx")
    Observable<JsonElement> homeDevice(@Field("JSONtext") String JSONText,
                                       @Header("X-REF-TKN") String refreshToken);


}
