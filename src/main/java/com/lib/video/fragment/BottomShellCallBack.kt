package com.lib.video.fragment

/**
 * Receives the episode picked in the episode sheet.
 */
interface BottomShellCallBack {
    /**
     * @param sequence the picked episode's sequence (1-based), null when none was picked
     */
    fun getBack(sequence: Int?)
}
