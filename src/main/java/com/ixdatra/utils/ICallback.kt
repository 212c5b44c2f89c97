/*
 * Single-method callback that hands back a nullable result of type T.
 */
package com.ixdatra.utils

interface ICallback<T> {
    fun onResult(data: T?)
}
