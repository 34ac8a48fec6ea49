// Stand-in for the com.xox.analytics SDK: writes each event and timer to the Android log under one tag.
package com.xox.analytics

import android.content.Context
import android.os.SystemClock
import android.util.Log
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

internal fun stLog(name: String, params: Map<String, Any?>) {
    Log.i("STReport", "$name $params")
}

interface OnDataTowerIdListener {
    fun onDataTowerIdCompleted(dataTowerId: String)
}

object ST {
    fun initSDK(mContext: Context, appName: String, url: String, channelName: String, isDebug: Boolean, logLevel: Int) =
        stLog(
            "init_sdk", mapOf(
                "package" to mContext.packageName, "app_name" to appName, "url" to url,
                "channel" to channelName, "debug" to isDebug, "log_level" to logLevel
            )
        )
}

object STAnalytics {
    private val dataTowerId = UUID.randomUUID().toString()

    fun track(eventName: String, eventParams: Map<String, Any?>? = null) = stLog(eventName, eventParams.orEmpty())

    fun getDataTowerId(listener: OnDataTowerIdListener) = listener.onDataTowerIdCompleted(dataTowerId)
}

object STAnalyticsUtils {
    private val startTimes = ConcurrentHashMap<String, Long>()

    fun trackTimerStart(name: String) {
        startTimes[name] = SystemClock.elapsedRealtime()
    }

    fun trackTimerEnd(name: String) {
        val start = startTimes.remove(name) ?: return
        stLog(name, mapOf("elapsed_ms" to SystemClock.elapsedRealtime() - start))
    }
}
