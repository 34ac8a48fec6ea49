/*
 * Defines the closed set of IAction requests in this package; because the class is sealed, a when
 * over FlyAction can list every case without an else branch.
 */
package com.peldevo.proxy.viewmodel.fly

import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.mvi.IAction

sealed class FlyAction : IAction {

    object BindService : FlyAction()

    object UnBindService : FlyAction()

    /**
     * The only action that carries data; every other action is a singleton object with no fields.
     */
    data class ConnectProxy(val configList: List<FlyConfig>) : FlyAction()

    object StopConnected : FlyAction()

    object GetSpeedMonitor : FlyAction()

    /**
     * 获取代理配置
     */
    object GetProxyConfig : FlyAction()


    object GetLastProxyConfig : FlyAction()

    object GetLastRemainTime : FlyAction()

    object AddTime : FlyAction()

    object GetUseTime : FlyAction()

    object GetLastMonitorStats : FlyAction()
}
