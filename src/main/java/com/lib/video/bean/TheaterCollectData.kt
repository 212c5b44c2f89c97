/*
 * Holds an optional mutable list of collect-history records and always reports itself available.
 */
package com.lib.video.bean

import com.melvinex.core.framework.DTOBaseModel

data class TheaterCollectData(var list: MutableList<TheaterCollectHistory>?) : DTOBaseModel() {
    override fun isAvailable(): Boolean {
        return true
    }


}
