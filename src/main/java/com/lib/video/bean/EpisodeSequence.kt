/*
 * Wraps a nullable set of sequence numbers, so duplicates collapse.
 */
package com.lib.video.bean

import com.melvinex.core.framework.DTOBaseModel

data class EpisodeSequence(var list: MutableSet<Int>?) : DTOBaseModel() {

    /**
     * Always true: no field is checked.
     */
    override fun isAvailable(): Boolean {
        return true
    }

}
