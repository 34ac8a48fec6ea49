/*
 * Defines the sealed set of IEvent results; each one is a data class, so events with equal
 * payloads compare equal.
 */
package com.peldevo.proxy.viewmodel.fly

import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.bean.FlySpeed
import com.peldevo.proxy.mvi.IEvent

sealed class FlyEvent : IEvent {
    /**
     * 网速监控事件
     */
    data class SpeedChangeEvent(val stats: FlySpeed) : FlyEvent()

    /**
     * Config is nullable here and in LastProxyConfigEvent, so receivers must handle null.
     */
    data class GetProxyConfigEvent(val config: FlyConfig?) : FlyEvent()

    data class CountDownEvent(val remainTime: Long) : FlyEvent()

    data class LastRemainTimeEvent(val remainTime: Long) : FlyEvent()

    data class LastProxyConfigEvent(val config: FlyConfig?) : FlyEvent()

    /**
     * Carries an Int, unlike the Long times in the events above.
     */
    data class AddTimeEvent(val time: Int) : FlyEvent()

    data class GetUseTimeEvent(val time: Long) : FlyEvent()

    data class LastMonitorStatsEvent(val stats: FlySpeed?) : FlyEvent()
}
