/*
 * An id and a title; an id of -1 marks it unavailable.
 */
package com.melvinex.core.api.data.dto

import com.melvinex.core.framework.DTOBaseModel

data class Categories(
    val id: Int,
    val title: String
): DTOBaseModel() {
    override fun isAvailable(): Boolean = id != -1
}
