/*
 * Share-panel payload that Gson fills from the snake_case keys share_url and img_url; every field
 * defaults to an empty string.
 */
package com.ixdatra.ui.fragment.bottom.bean

import androidx.annotation.Keep
import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

@Keep
data class DTOShareBean(
    @SerializedName("share_url") var shareUrl: String = "",
    var title: String = "", //标题
    var introduction: String = "",
    @SerializedName("img_url") var imgUrl: String = "") //分享图片
    : DTOBaseModel() {
    /**
     * Always true, so callers must check shareUrl themselves.
     */
    override fun isAvailable(): Boolean {
        return true
    }
}
