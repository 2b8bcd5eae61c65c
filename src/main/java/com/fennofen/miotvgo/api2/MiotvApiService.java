package com.fennofen.miotvgo.api2;

import com.google.gson.JsonElement;

import retrofit2.x.h_2;
import retrofit2.x.l;
import retrofit2.x.q;

public interface MiotvApiService {

    /**
     * Endpoints annotated this way send the query as the JSONtext field in the request body.
     */
    @retrofit2.x.d_2
    @l("GetScheduledPrograms.aspx")
    io.reactivex.e_2<JsonElement> getScheduledPrograms(@retrofit2.x.b("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    /**
     * GET endpoints send JSONtext as a query parameter, so the JSON appears in the URL.
     */
    @retrofit2.x.e_2("GetR21Pin.aspx")
    io.reactivex.e_2<JsonElement> getR21Pin(@q("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    @retrofit2.x.d_2
    @l("RecordingSeriesService.aspx")
    io.reactivex.e_2<JsonElement> getRecordingSeries(@retrofit2.x.b("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    @retrofit2.x.d_2
    @l("RecordingProgramService.aspx")
    io.reactivex.e_2<JsonElement> getRecordingPrograms(@retrofit2.x.b("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    /**
     * Returning a Response of Void skips body parsing, so only the HTTP status is available.
     */
    @retrofit2.x.d_2
    @l("SVODAzureStopStream.aspx")
    io.reactivex.e_2<retrofit2.q<Void>> stopSvodStream(@retrofit2.x.b("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    @retrofit2.x.e_2("SetR21Pin.aspx")
    io.reactivex.e_2<JsonElement> setR21Pin(@q("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    @retrofit2.x.d_2
    @l("HomeExtendedPass.aspx")
    io.reactivex.e_2<JsonElement> extendHomePass(@retrofit2.x.b("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    @retrofit2.x.e_2("ValidateR21pin.aspx")
    io.reactivex.e_2<JsonElement> validateR21Pin(@q("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    /**
     * Returning a Response of Void skips body parsing, so only the HTTP status is available.
     */
    @retrofit2.x.d_2
    @l("LogStopStream.aspx")
    io.reactivex.e_2<retrofit2.q<Void>> logStopStream(@retrofit2.x.b("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    @retrofit2.x.d_2
    @l("HomeReportIssue.aspx")
    io.reactivex.e_2<JsonElement> reportHomeIssue(@retrofit2.x.b("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);

    @retrofit2.x.d_2
    @l("AuthenticateRDVRAccount.aspx")
    io.reactivex.e_2<JsonElement> authenticateRdvrAccount(@retrofit2.x.b("JSONtext") String query, @h_2("X-REF-TKN") String xRefToken);
}
