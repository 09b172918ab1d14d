/*
 * Exposes a click counter for the home screen as read-only LiveData, backed by a private mutable
 * holder starting at 0.
 */
package com.rallaza.pro.armybomb.ui.home

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class HomeViewModel : ViewModel() {

    private val _clickCount = MutableLiveData<Int>().apply {
        value = 0
    }
    val clickCount: LiveData<Int> = _clickCount
}
