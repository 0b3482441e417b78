package com.telriro.premiumhelper.attribution

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

/**
 * Google Ads app conversion request: reports an app event for an advertising id and answers whether a
 * campaign brought the install.
 */
internal interface AttributionApi {
    @GET("pagead/conversion/app/1.0")
    suspend fun makeGetRequest(
        @Header("User-Agent") userAgent: String,
        @Header("X-Forwarded-For") ip: String,
        @Query("dev_token") devToken: String,
        @Query("link_id") linkId: String,
        @Query("app_event_type") appEventType: String,
        @Query("app_event_name") appEventName: String,
        @Query("rdid") rdid: String,
        @Query("id_type") idType: String,
        @Query("lat") limitAdTracking: String,
        @Query("do_not_track") doNotTrack: Int,
        @Query("app_version") appVersion: String,
        @Query("os_version") osVersion: String,
        @Query("sdk_version") sdkVersion: String,
        @Query("timestamp") timestamp: String
    ): Response<AttributionResponse>
}
