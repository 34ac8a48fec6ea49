package com.peldevo.proxy.utils

import android.text.TextUtils
import com.peldevo.proxy.viewmodel.fly.FlyViewModel
import com.google.android.gms.ads.AdValue
import com.xox.ad.AdPlatform
import com.xox.ad.AdType
import com.xox.ad.STAdReport
import com.xox.analytics.STAnalytics
import com.xox.analytics.STAnalyticsUtils

class DataReportUtil {
    companion object {


        fun reportAdLoadBegin(adLocation: String, adId: String, adType: AdType, seq: String) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put("ip_address", pair.first)
            extMap.put("connection_status", pair.second)
            STAdReport.reportLoadBegin(
                adLocation = adLocation,
                adId = adId,
                adType = adType,
                adPlatform = AdPlatform.ADMOB,
                seq = seq,
                extMap = extMap
            )
        }

        fun reportAdLoadEnd(
            adLocation: String, adId: String, adType: AdType, duration: Long,
            isOk: Boolean, seq: String, errCode: Int, errMsg: String
        ) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put("ip_address", pair.first)
            extMap.put("connection_status", pair.second)
            STAdReport.reportLoadEnd(
                adLocation = adLocation,
                adId = adId,
                adType = adType,
                adPlatform = AdPlatform.ADMOB,
                elapse = duration,
                success = isOk,
                seq = seq,
                errCode = errCode,
                errMsg = errMsg,
                extMap = extMap
            )
        }

        fun reportAdPrepareShow(adId: String, adType: AdType, adLocation: String, seq: String) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put("ip_address", pair.first)
            extMap.put("connection_status", pair.second)
            STAdReport.reportToShow(
                adId = adId,
                adPlatform = AdPlatform.ADMOB,
                adType = adType,
                adLocation = adLocation,
                seq = seq,
                extMap = extMap
            )
        }

        fun reportAdShow(adId: String, adType: AdType, adLocation: String, seq: String) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put("ip_address", pair.first)
            extMap.put("connection_status", pair.second)
            STAdReport.reportShow(
                adId,
                adType, AdPlatform.ADMOB, adLocation, seq, extMap
            )
        }

        fun reportShowFailed(
            adId: String,
            adType: AdType,
            adLocation: String,
            seq: String,
            errCode: Int,
            errMsg: String
        ) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put("ip_address", pair.first)
            extMap.put("connection_status", pair.second)
            STAdReport.reportShowFailed(
                adId,
                adType, AdPlatform.ADMOB, adLocation, seq, errCode, errMsg, extMap
            )
        }

        fun reportAdClick(adId: String, adType: AdType, adLocation: String, seq: String) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put("ip_address", pair.first)
            extMap.put("connection_status", pair.second)
            STAdReport.reportClick(
                adId,
                adType, AdPlatform.ADMOB, adLocation, seq, extMap
            )
        }

        fun reportAdConversion(adId: String, adType: AdType, adLocation: String, seq: String) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put("ip_address", pair.first)
            extMap.put("connection_status", pair.second)
            STAdReport.reportConversionByClick(
                adId,
                adType, AdPlatform.ADMOB, adLocation, seq, extMap
            )
        }

        fun reportAdClose(adId: String, adType: AdType, adLocation: String, seq: String) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put("ip_address", pair.first)
            extMap.put("connection_status", pair.second)
            STAdReport.reportClose(
                adId,
                adType, AdPlatform.ADMOB, adLocation, seq, extMap
            )
        }

        fun reportAdPaid(
            adId: String,
            adType: AdType,
            adValue: AdValue,
            adLocation: String,
            seq: String,
            ip: String
        ) {
            val microCost = adValue.valueMicros.toString()
            val currency = adValue.currencyCode
            val precisionType = adValue.precisionType.toString()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put("ip_address", ip)
            STAdReport.reportPaid(
                adId, adType,
                AdPlatform.ADMOB,
                adLocation, seq, microCost, currency, precisionType, extMap
            )
        }

        //======================event=======================
        fun reportServerRefreshStart(source: String) {
            STAnalytics.track(
                eventName = "servers_refresh_start",
                eventParams = mutableMapOf(
                    Pair("source", source)
                )
            )
        }

        fun reportServerRefreshFinish(source: String, result: String, errorCode: String, errorMessage: String) {
            STAnalytics.track(
                eventName = "servers_refresh_finish",
                eventParams = mutableMapOf<String, Any>().apply {
                    put("source", source)
                    put("result", result)
                    if (!TextUtils.isEmpty(errorCode)) {
                        put("error_code", errorCode)
                    }
                    if (!TextUtils.isEmpty(errorMessage)) {
                        put("error_msg", errorMessage)
                    }
                }
            )
        }

        fun reportConnectionStart(source: String) {
            STAnalytics.track(
                eventName = "connection_start",
                eventParams = mutableMapOf(
                    Pair("source", source)
                )
            )
        }

        fun reportConnectionSuccess() {
            STAnalytics.track(
                eventName = "connection_success"
            )
            //计时--开始
            STAnalyticsUtils.trackTimerStart("vpn_connection")
        }

        fun reportConnectionFail(errorCode: String, errorMessage: String) {
            STAnalytics.track(
                eventName = "connection_fail",
                eventParams = mutableMapOf(
                    Pair("error_code", errorCode),
                    Pair("error_msg", errorMessage)
                )
            )
        }

        fun reportConnectionDisconnected(duration: Long) {
            STAnalytics.track(
                eventName = "connection_disconnected",
                eventParams = mutableMapOf(
                    Pair("duration", (duration / 1000))
                )
            )
            //计时--结束
            STAnalyticsUtils.trackTimerEnd("vpn_connection")
        }

        fun reportPingFail(ip: String, port: Int, extra: String) {
            STAnalytics.track(
                eventName = "testing_fail",
                eventParams = mutableMapOf(
                    Pair("error_code", 3007),
                    Pair("server_ip", ip),
                    Pair("server_port", port.toString()),
                    Pair("error_msg", extra)
                )
            )
        }

        fun generateUUID(): String {
            return STAdReport.generateUUID()
        }


        private fun getConnectionIp(): Pair<String, String> {
            val server_ip = FlyViewModel.INSTANCE.mProxyConfig?.mServerName ?: ""
            //0-连接，1-未连接
            val isConnected = if (TextUtils.isEmpty(server_ip)) "1" else "0"
            return Pair(server_ip, isConnected)
        }
    }
}
