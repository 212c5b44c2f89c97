package com.ixdatra.ui.fragment.theater.vm

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Activity-scoped state the main screen's fragments share: whether the home feed's first page is
 * showing, where the home tab strip ends (its bottom, in pixels) and which page the collect tab
 * shows.
 */
class SharedViewModel : ViewModel() {

    private val showState = MutableLiveData<Boolean>()
    private val tabBottom = MutableLiveData<Int>()
    private val tabIndexData = MutableLiveData<Int>()

    val tabIndex: LiveData<Int> get() = tabIndexData

    fun updateShowState(isShow: Boolean) {
        showState.value = isShow
    }

    fun updateTabBottom(bottom: Int) {
        tabBottom.value = bottom
    }
}
