/*
 * Exposes a fixed placeholder text as read-only LiveData; the private mutable holder is set once,
 * when the view model is created.
 */
package com.rallaza.pro.armybomb.ui.lightstick

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class LightStickViewModel : ViewModel() {

    private val _text = MutableLiveData<String>().apply {
        value = "This is dashboard Fragment"
    }
    val text: LiveData<String> = _text
}
