/*
 * Tells exposure listeners whether an item was shown or tapped.
 */
package com.ixdatra.ui.adapter

enum class ExposureType {
    EXPOSURE,
    CLICK,
}
