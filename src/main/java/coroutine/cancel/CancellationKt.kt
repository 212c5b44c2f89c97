/*
 * Builds java.util.concurrent.CancellationException objects with a cause attached through
 * initCause, since that class's constructor takes only a message.
 */
@file:JvmName("CancellationKt")
@file:Suppress("NOTHING_TO_INLINE")

package coroutine.cancel

import java.util.concurrent.CancellationException

// Has no effect.
fun markSince14() {
}

inline fun createCancellationException(message: String?, cause: Throwable?): CancellationException {
    val cancellationException = CancellationException(message)
    cancellationException.initCause(cause)
    return cancellationException
}

inline fun createCancellationException(cause: Throwable?): CancellationException {
    // The message is the cause's toString, or null when there is no cause.
    val cancellationException = CancellationException(cause?.toString())
    cancellationException.initCause(cause)
    return cancellationException
}
