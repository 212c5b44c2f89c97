package time.interop

import java.time.Duration as JavaDuration
import kotlin.SinceKotlin
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

/**
 * Converts this duration to the corresponding [java.time.Duration] value.
 */
@SinceKotlin("1.6")
public inline fun Duration.toJavaDuration(): JavaDuration =
    JavaDuration.ofSeconds(toComponents { seconds, nanoseconds -> seconds }, toComponents { _, nanoseconds -> nanoseconds.toLong() })

/**
 * Converts this [java.time.Duration] to the corresponding [Duration] value.
 */
@SinceKotlin("1.6")
public inline fun JavaDuration.toKotlinDuration(): Duration =
    seconds.toDuration(DurationUnit.SECONDS) + nano.toDuration(DurationUnit.NANOSECONDS)
