/*
 * Sealed IState hierarchy for connection status; the base fields default to null and 0, and only
 * CONNECTED and ERROR override them.
 */
package com.peldevo.proxy.viewmodel.fly

import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.mvi.IState

sealed class FlyState(val proxyConfig: FlyConfig? = null, val errorCode: Int = 0) :
    IState {

    object CONNECTING : FlyState()

    data class CONNECTED(val config: FlyConfig) : FlyState(config)

    object DISCONNECT : FlyState()

    data class ERROR(val code: Int) : FlyState(errorCode = code)

}
