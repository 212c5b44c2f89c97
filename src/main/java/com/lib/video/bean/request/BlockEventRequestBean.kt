/*
 * Request body for a block event, using the Gson keys serial_id and block_type; sequence defaults
 * to 0.
 */
package com.lib.video.bean.request

import com.melvinex.core.framework.DTOBaseModel
import com.google.gson.annotations.SerializedName

data class BlockEventRequestBean(
    @SerializedName("serial_id")
    var serialId: Long?,

    var description: String?,

    @SerializedName("block_type")
    var blockType: List<String>?,

    var sequence: Int? = 0
) : DTOBaseModel() {
    /**
     * Returns true whatever the fields hold, including nulls.
     */
    override fun isAvailable(): Boolean {
        return true
    }
}
