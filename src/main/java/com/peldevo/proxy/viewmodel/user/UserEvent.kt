/*
 * Results of the user actions, each carrying the proxy config list, which may be null.
 */
package com.peldevo.proxy.viewmodel.user

import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.mvi.IEvent

sealed class UserEvent : IEvent {
    data class RefreshSettingEvent(val config: List<FlyConfig>?) : UserEvent()
    data class GetProxySettingEvent(val config: List<FlyConfig>?) : UserEvent()
}
