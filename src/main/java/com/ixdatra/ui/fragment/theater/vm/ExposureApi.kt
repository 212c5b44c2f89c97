/*
 * The three phases a theater request moves through.
 */
package com.ixdatra.ui.fragment.theater.vm

enum class ExposureApi {
    REQUEST, SUCCESS, ERROR
}
