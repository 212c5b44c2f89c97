/*
 * Settings for one ad placement, parsed by Gson. The JSON keys ad_scenes and ad_request_timing map
 * onto adScene and adQuestTimeGas.
 */
package com.melvinex.core.api.data.dto

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

data class AdConfigs(
        @SerializedName("ad_type")
        var adType: Int = 0, //广告类型
        @SerializedName("ad_scenes")
        var adScene: Int = 0, //广告场景
        @SerializedName("ad_id")
        var adId: String = "YOUR_AD_ID", //广告位id
        var enable: Int = 1, //开关总控制
        @SerializedName("ad_request_timing")
        var adQuestTimeGas: Long = 0L, //广告请求时间
        @SerializedName("frequency")
        var frequency: Int = 0, //请求频次
) : DTOBaseModel() {
    override fun isAvailable(): Boolean = true

    /**
     * Any enable value other than 1, such as 0 or 2, counts as closed.
     */
    fun isOpen(): Boolean = enable == 1
}
