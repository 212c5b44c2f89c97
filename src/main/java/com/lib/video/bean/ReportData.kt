/*
 * Gson fills each option from block_type and block_name; isSelected is @Transient, so Gson skips
 * it and it holds only local selection state.
 */
package com.lib.video.bean

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

/**
 * 描述:          举报内容项
 */
data class ReportData(@SerializedName("block_type") var blockType : String,
                                     @SerializedName("block_name") var blockName : String,
                                     @Transient var isSelected: Boolean = false) : DTOBaseModel() {
    /**
     * Always true, so no option is rejected.
     */
    override fun isAvailable(): Boolean {
        return true
    }

}
