/*
 * Base for view models where a caller passes an ACTION to sendAction, the subclass handles it in
 * handleAction, and results go out through sendState for screen state or sendEvent for one-off
 * signals. Both are LiveData that views observe, either bound to a lifecycle or forever.
 */
package com.peldevo.proxy.mvi

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel
import com.peldevo.proxy.utils.ThreadUtil

abstract class BaseViewModel<STATE : IState, EVENT : IEvent, ACTION : IAction> : ViewModel() {

    private val _uiState: MutableLiveData<STATE> = MutableLiveData()
    private val _event: MutableLiveData<EVENT> = MutableLiveData()

    fun sendAction(action: ACTION) {
        handleAction(action)
    }

    protected abstract fun handleAction(action: ACTION)

    /**
     * LiveData.value may only be set on the main thread, so calls from other threads hand the
     * assignment to the UI thread; sendEvent does the same.
     */
    fun sendState(state: STATE) {
        if (ThreadUtil.isMainThread()) {
            _uiState.value = state
        } else {
            ThreadUtil.runOnUiThread {
                _uiState.value = state
            }
        }
    }

    fun subscribeState(observer: Observer<STATE>) {
        _uiState.observeForever(observer)
    }

    fun subscribeState(owner: LifecycleOwner, observer: Observer<STATE>) {
        _uiState.observe(owner, observer)
    }

    fun sendEvent(event: EVENT) {
        if (ThreadUtil.isMainThread()) {
            _event.value = event
        } else {
            ThreadUtil.runOnUiThread {
                _event.value = event
            }
        }
    }

    fun subscribeEvent(observer: Observer<EVENT>) {
        _event.observeForever(observer)
    }

    fun subscribeEvent(owner: LifecycleOwner, observer: Observer<EVENT>) {
        _event.observe(owner, observer)
    }
}
