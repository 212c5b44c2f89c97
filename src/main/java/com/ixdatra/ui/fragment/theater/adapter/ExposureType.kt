/*
 * Tags TheaterItemAdapter item callbacks as either a display or a click.
 */
package com.ixdatra.ui.fragment.theater.adapter

enum class ExposureType {
    EXPOSURE,
    CLICK
}
