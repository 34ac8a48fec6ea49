/*
 * Declares results reported back through IEvent.
 */
package com.peldevo.proxy.viewmodel.ad

import android.view.View
import com.peldevo.proxy.mvi.IEvent

sealed class AdEvent : IEvent {
    data class RequestAdConfigEvent(val isSuccess: Boolean) : AdEvent()

    data class HasAdConfigEvent(val hasConfig: Boolean) : AdEvent()

    /**
     * The view is nullable, so receivers must handle a missing ad view.
     */
    data class GetNativeSmallAdView(val view: View?) : AdEvent()

    /**
     * Echoes adLocation, so a receiver can match the result to its check.
     */
    data class CheckAdConfigResult(val hasConfig: Boolean, val isLimit: Boolean, val adLocation: String) :
        AdEvent()


}
