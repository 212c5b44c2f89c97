package com.lib.video.event

/**
 * Kinds of user records kept per serial. toString() is the wire value sent as event_type (and the
 * tag a local delete is matched against).
 */
enum class EventType(private val wireName: String) {
    EVENT_VIEW("view"),
    EVENT_COLLECT("collect"),
    EVENT_LIKE("like");

    override fun toString(): String = wireName
}
