/*
 * Gson model of the Google Ads conversion answer returned by AttributionApi: whether a campaign
 * brought the install, and the ad events behind it.
 */
package com.telriro.premiumhelper.attribution

import com.google.gson.annotations.SerializedName

/** Whether a campaign brought the install, with the ad events that did. */
data class AttributionResponse(
    @SerializedName("attributed") val attributed: Boolean = false,
    @SerializedName("ad_events") val adEvents: List<AdEvent> = emptyList()
) {
    /**
     * Every field is nullable because the answer may omit any of them.
     */
    data class AdEvent(
        @SerializedName("ad_event_id") val adEventId: String?,
        @SerializedName("conversion_metric") val conversionMetric: String?,
        @SerializedName("campaign_type") val campaignType: String?,
        @SerializedName("campaign_id") val campaignId: String?,
        @SerializedName("campaign_name") val campaignName: String?,
        @SerializedName("ad_type") val adType: String?,
        @SerializedName("external_customer_id") val externalCustomerId: String?,
        @SerializedName("location") val location: String?,
        @SerializedName("network_type") val networkType: String?,
        @SerializedName("network_subtype") val networkSubtype: String?,
        @SerializedName("ad_group_id") val adGroupId: String?
    )
}
