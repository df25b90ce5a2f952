/*
 * Retrofit interface whose one call POSTs a BuryStruct as the request body to bury/report,
 * relative to the Retrofit base URL.
 */
package com.draranex.carmanager.utils;

import java.util.Map;

import retrofit2.Call;
import retrofit2.ext.bean.StdResponse;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface BuryService {

    @POST("bury/report")
    Call<StdResponse<Map<String, Object>>> reportMsgClicked(@Body BuryStruct struct);
}
