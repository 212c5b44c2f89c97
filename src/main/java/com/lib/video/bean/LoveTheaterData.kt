/*
 * Wraps a nullable, mutable list of LoveTheaterHistory entries.
 */
package com.lib.video.bean

import com.melvinex.core.framework.DTOBaseModel

data class LoveTheaterData(var list: MutableList<LoveTheaterHistory>?) : DTOBaseModel() {

    /**
     * Returns true whatever the list holds, even null.
     */
    override fun isAvailable(): Boolean {
        return true
    }

}
