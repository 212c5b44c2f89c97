/*
 * Ad switch settings parsed from JSON by Gson, holding a timeout, a start interval and
 * per-placement AdConfigs entries.
 */
package com.melvinex.core.api.data.dto

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

/**
 * 广告开关信息实体bean
 */
data class AdConfig(
        @SerializedName("ad_timeout")
        var adTimeout: Int = 0, //广告超时
        @SerializedName("ad_start_interval")
        var adStartInterval: Int = 0, //广告开屏逻辑
        @SerializedName("ad_configs")
        var adConfigs: MutableList<AdConfigs>? = null, //广告开屏数据
        var enable: Int = 1 //广告开关
) : DTOBaseModel() {
    override fun isAvailable(): Boolean = true

    /**
     * Open only when enable is exactly 1. Since enable has no SerializedName, its JSON key is
     * "enable".
     */
    fun isOpen(): Boolean = enable == 1

}
