/*
 * Holds search placeholder strings; isAvailable returns true even when the list is null.
 */
package com.ixdatra.search

import com.melvinex.core.framework.DTOBaseModel

data class DTOSearchPlaceHolder(
    var placeholder: MutableList<String>? = null
) : DTOBaseModel()  {

    override fun isAvailable(): Boolean {
        return true
    }

}
