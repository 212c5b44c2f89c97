/*
 * Declares an empty singleton object that holds no members or state.
 */
package com.lib.video.vm

object InstanceHolder
