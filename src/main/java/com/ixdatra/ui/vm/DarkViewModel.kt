package com.ixdatra.ui.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped switch between the main screen's two looks. Light (true): a light page such as
 * collect or mine is showing, with an opaque status bar and white bars, and the video feeds pause.
 * Dark (false): a video tab is showing with translucent black bars, and the feeds may play.
 */
class DarkViewModel : ViewModel() {

    private val lightMode = MutableLiveData<Boolean>()

    fun setLightMode(light: Boolean) {
        lightMode.value = light
    }

    fun getLightMode(): LiveData<Boolean> = lightMode
}
