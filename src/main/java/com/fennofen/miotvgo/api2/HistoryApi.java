package com.fennofen.miotvgo.api2;

import com.google.gson.JsonElement;

import retrofit2.x.h_2;
import retrofit2.x.l;
import retrofit2.x.q;

public interface HistoryApi {

  @retrofit2.x.e_2("GetWatchSvodHistory.aspx")
  io.reactivex.e_2<JsonElement> getWatchSvodHistory(
      @q("JSONtext") String auth, @h_2("X-REF-TKN") String jwtToken);

  @retrofit2.x.d_2
  @l("GetWatchLiveHistory.aspx")
  io.reactivex.e_2<JsonElement> getWatchLiveHistory(@retrofit2.x.b("JSONtext") String json, @h_2("X-REF-TKN") String jwtToken);

  @retrofit2.x.d_2
  @l("SetWatchLiveHistory.aspx")
  io.reactivex.e_2<JsonElement> setWatchLiveHistory(@retrofit2.x.b("JSONtext") String json, @h_2("X-REF-TKN") String jwtToken);

  @retrofit2.x.d_2
  @l("SetWatchSvodHistory.aspx")
  io.reactivex.e_2<JsonElement> setWatchSvodHistory(@retrofit2.x.b("JSONtext") String json, @h_2("X-REF-TKN") String jwtToken);
}
