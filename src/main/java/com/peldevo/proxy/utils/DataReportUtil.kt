/*
 * Sends ad lifecycle and connection analytics events through static companion functions that
 * forward to STAdReport and STAnalytics. Every ad report fixes the platform to AdPlatform.ADMOB.
 * Each ad report except reportAdPaid calls getConnectionIp at call time and attaches the current
 * server name and a "0"/"1" connection flag as extra parameters. The event functions build a fresh
 * parameter map on every call and pass it to STAnalytics.track. reportConnectionSuccess starts a
 * timer and reportConnectionDisconnected ends it under the same VPN_CONNECTED key, so a success
 * must be reported before its disconnect for the timer to measure anything.
 */
package com.peldevo.proxy.utils

import android.text.TextUtils
import com.peldevo.proxy.constant.DataReportConstants
import com.peldevo.proxy.constant.FlyServiceConstant
import com.peldevo.proxy.viewmodel.fly.FlyViewModel
import com.google.android.gms.ads.AdValue
import com.xox.ad.AdPlatform
import com.xox.ad.AdType
import com.xox.ad.STAdReport
import com.xox.analytics.STAnalytics
import com.xox.analytics.STAnalyticsUtils

/**
 * Holds no instance members; callers use the companion functions directly.
 */
class DataReportUtil {
    companion object {


        fun reportAdLoadBegin(adLocation: String, adId: String, adType: AdType, seq: String) {
            // The connection data is read when this function runs, so it reflects the connection
            // at the start of the load, not at its end.
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put(DataReportConstants.IP_ADDRESS, pair.first)
            extMap.put(DataReportConstants.VPN_CONNECTION_STATUS, pair.second)
            STAdReport.reportLoadBegin(
                adLocation = adLocation,
                adId = adId,
                adType = adType,
                adPlatform = AdPlatform.ADMOB,
                seq = seq,
                extMap = extMap
            )
        }

        /**
         * duration is forwarded as elapse and isOk as success; errCode and errMsg are forwarded
         * whatever isOk is.
         */
        fun reportAdLoadEnd(
            adLocation: String, adId: String, adType: AdType, duration: Long,
            isOk: Boolean, seq: String, errCode: Int, errMsg: String
        ) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put(DataReportConstants.IP_ADDRESS, pair.first)
            extMap.put(DataReportConstants.VPN_CONNECTION_STATUS, pair.second)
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
            extMap.put(DataReportConstants.IP_ADDRESS, pair.first)
            extMap.put(DataReportConstants.VPN_CONNECTION_STATUS, pair.second)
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
            extMap.put(DataReportConstants.IP_ADDRESS, pair.first)
            extMap.put(DataReportConstants.VPN_CONNECTION_STATUS, pair.second)
            // These positional arguments must follow STAdReport.reportShow's parameter order: id,
            // type, platform, location, seq, then extras.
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
            extMap.put(DataReportConstants.IP_ADDRESS, pair.first)
            extMap.put(DataReportConstants.VPN_CONNECTION_STATUS, pair.second)
            // In this positional call, errCode and errMsg sit between seq and the extras map.
            STAdReport.reportShowFailed(
                adId,
                adType, AdPlatform.ADMOB, adLocation, seq, errCode, errMsg, extMap
            )
        }

        fun reportAdClick(adId: String, adType: AdType, adLocation: String, seq: String) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put(DataReportConstants.IP_ADDRESS, pair.first)
            extMap.put(DataReportConstants.VPN_CONNECTION_STATUS, pair.second)
            STAdReport.reportClick(
                adId,
                adType, AdPlatform.ADMOB, adLocation, seq, extMap
            )
        }

        fun reportAdConversion(adId: String, adType: AdType, adLocation: String, seq: String) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put(DataReportConstants.IP_ADDRESS, pair.first)
            extMap.put(DataReportConstants.VPN_CONNECTION_STATUS, pair.second)
            // Takes the same arguments as reportAdClick but reports them through
            // reportConversionByClick.
            STAdReport.reportConversionByClick(
                adId,
                adType, AdPlatform.ADMOB, adLocation, seq, extMap
            )
        }

        fun reportAdClose(adId: String, adType: AdType, adLocation: String, seq: String) {
            val pair = getConnectionIp()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put(DataReportConstants.IP_ADDRESS, pair.first)
            extMap.put(DataReportConstants.VPN_CONNECTION_STATUS, pair.second)
            STAdReport.reportClose(
                adId,
                adType, AdPlatform.ADMOB, adLocation, seq, extMap
            )
        }

        /**
         * Unlike the other ad reports, the IP comes from the caller, and no connection status is
         * added to the extras.
         */
        fun reportAdPaid(
            adId: String,
            adType: AdType,
            adValue: AdValue,
            adLocation: String,
            seq: String,
            ip: String
        ) {
            // The micro-unit revenue is sent as text, so a valueMicros of 1500 becomes "1500".
            // precisionType is also converted with toString.
            val microCost = adValue.valueMicros.toString()
            val currency = adValue.currencyCode
            val precisionType = adValue.precisionType.toString()
            val extMap: MutableMap<String, Any> = mutableMapOf()
            extMap.put(DataReportConstants.IP_ADDRESS, ip)
            STAdReport.reportPaid(
                adId, adType,
                AdPlatform.ADMOB,
                adLocation, seq, microCost, currency, precisionType, extMap
            )
        }

        //======================event=======================
        fun reportServerRefreshStart(source: String) {
            STAnalytics.track(
                eventName = DataReportConstants.SERVERS_REFRESH_START,
                eventParams = mutableMapOf(
                    Pair(DataReportConstants.KEY_SOURCE, source)
                )
            )
        }

        fun reportServerRefreshFinish(source: String, result: String, errorCode: String, errorMessage: String) {
            STAnalytics.track(
                eventName = DataReportConstants.SERVERS_REFRESH_FINISH,
                eventParams = mutableMapOf<String, Any>().apply {
                    put(DataReportConstants.KEY_SOURCE, source)
                    put(DataReportConstants.KEY_RESULT, result)
                    // Empty error fields are left out of the map, so a refresh with no error
                    // reports only source and result. TextUtils.isEmpty also treats null as empty.
                    if (!TextUtils.isEmpty(errorCode)) {
                        put(DataReportConstants.KEY_ERROR_CODE, errorCode)
                    }
                    if (!TextUtils.isEmpty(errorMessage)) {
                        put(DataReportConstants.KEY_ERROR_MSG, errorMessage)
                    }
                }
            )
        }

        fun reportConnectionStart(source: String) {
            STAnalytics.track(
                eventName = DataReportConstants.CONNECTION_START,
                eventParams = mutableMapOf(
                    Pair(DataReportConstants.KEY_SOURCE, source)
                )
            )
        }

        /**
         * Tracks the success event first and then starts the VPN_CONNECTED timer, which
         * reportConnectionDisconnected later ends.
         */
        fun reportConnectionSuccess() {
            STAnalytics.track(
                eventName = DataReportConstants.CONNECTION_SUCCESS
            )
            //计时--开始
            STAnalyticsUtils.trackTimerStart(DataReportConstants.VPN_CONNECTED)
        }

        /**
         * Unlike reportServerRefreshFinish, this function always sends both error fields, even
         * when they are empty.
         */
        fun reportConnectionFail(errorCode: String, errorMessage: String) {
            STAnalytics.track(
                eventName = DataReportConstants.CONNECTION_FAIL,
                eventParams = mutableMapOf(
                    Pair(DataReportConstants.KEY_ERROR_CODE, errorCode),
                    Pair(DataReportConstants.KEY_ERROR_MSG, errorMessage)
                )
            )
        }

        /**
         * Tracks the event first and then ends the timer started in reportConnectionSuccess. If no
         * success was reported before, there is no matching start.
         */
        fun reportConnectionDisconnected(duration: Long) {
            // duration / 1000 is Long division and truncates, so 65,400 becomes 65.
            STAnalytics.track(
                eventName = DataReportConstants.CONNECTION_DISCONNECTED,
                eventParams = mutableMapOf(
                    Pair(DataReportConstants.KEY_DURATION, duration / 1000)
                )
            )
            //计时--结束
            STAnalyticsUtils.trackTimerEnd(DataReportConstants.VPN_CONNECTED)
        }

        /**
         * The error code is always FLY_SERVICE_ERROR_CODE_NULL_SELECT, whatever the failure. extra
         * is sent as the error message, and the port is sent as text, so 443 becomes "443".
         */
        fun reportPingFail(ip: String, port: Int, extra: String) {
            STAnalytics.track(
                eventName = DataReportConstants.TESTING_FAIL,
                eventParams = mutableMapOf(
                    Pair(DataReportConstants.KEY_ERROR_CODE, FlyServiceConstant.FLY_SERVICE_ERROR_CODE_NULL_SELECT),
                    Pair(DataReportConstants.TESTING_SERVER_IP, ip),
                    Pair(DataReportConstants.TESTING_SERVER_PORT, port.toString()),
                    Pair(DataReportConstants.KEY_ERROR_MSG, extra)
                )
            )
        }

        fun generateUUID(): String {
            // Delegates to STAdReport, so IDs come from the same generator the ad reporter uses.
            return STAdReport.generateUUID()
        }


        private fun getConnectionIp(): Pair<String, String> {
            // A null config or a null server name falls back to an empty string, which the next
            // step counts as not connected.
            val serverIp = FlyViewModel.INSTANCE.mProxyConfig?.mServerName ?: ""
            //0-连接，1-未连接
            val isConnected = if (TextUtils.isEmpty(serverIp)) "1" else "0"
            // The flag is "0" when a server name is set and "1" when it is empty. For example, a
            // server name "de-1" gives ("de-1", "0").
            return Pair(serverIp, isConnected)
        }
    }
}
