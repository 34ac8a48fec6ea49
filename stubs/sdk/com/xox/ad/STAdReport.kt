// Stand-in for the com.xox.ad ad-report SDK: writes each ad report to the Android log under one tag.
package com.xox.ad

import com.xox.analytics.stLog
import java.util.UUID

enum class AdType { NATIVE, INTERSTITIAL }

enum class AdPlatform { ADMOB }

object STAdReport {
    fun generateUUID(): String = UUID.randomUUID().toString()

    fun reportLoadBegin(
        adLocation: String, adId: String, adType: AdType, adPlatform: AdPlatform, seq: String, extMap: Map<String, Any?>
    ) = report("ad_load_begin", adId, adType, adPlatform, adLocation, seq, extMap)

    fun reportLoadEnd(
        adLocation: String, adId: String, adType: AdType, adPlatform: AdPlatform, elapse: Long, success: Boolean,
        seq: String, errCode: Int, errMsg: String, extMap: Map<String, Any?>
    ) = report(
        "ad_load_end", adId, adType, adPlatform, adLocation, seq, extMap,
        "elapse" to elapse, "success" to success, "err_code" to errCode, "err_msg" to errMsg
    )

    fun reportToShow(
        adId: String, adPlatform: AdPlatform, adType: AdType, adLocation: String, seq: String, extMap: Map<String, Any?>
    ) = report("ad_to_show", adId, adType, adPlatform, adLocation, seq, extMap)

    fun reportShow(
        adId: String, adType: AdType, adPlatform: AdPlatform, adLocation: String, seq: String, extMap: Map<String, Any?>
    ) = report("ad_show", adId, adType, adPlatform, adLocation, seq, extMap)

    fun reportShowFailed(
        adId: String, adType: AdType, adPlatform: AdPlatform, adLocation: String, seq: String,
        errCode: Int, errMsg: String, extMap: Map<String, Any?>
    ) = report("ad_show_failed", adId, adType, adPlatform, adLocation, seq, extMap, "err_code" to errCode, "err_msg" to errMsg)

    fun reportClick(
        adId: String, adType: AdType, adPlatform: AdPlatform, adLocation: String, seq: String, extMap: Map<String, Any?>
    ) = report("ad_click", adId, adType, adPlatform, adLocation, seq, extMap)

    fun reportConversionByClick(
        adId: String, adType: AdType, adPlatform: AdPlatform, adLocation: String, seq: String, extMap: Map<String, Any?>
    ) = report("ad_conversion_click", adId, adType, adPlatform, adLocation, seq, extMap)

    fun reportClose(
        adId: String, adType: AdType, adPlatform: AdPlatform, adLocation: String, seq: String, extMap: Map<String, Any?>
    ) = report("ad_close", adId, adType, adPlatform, adLocation, seq, extMap)

    fun reportPaid(
        adId: String, adType: AdType, adPlatform: AdPlatform, adLocation: String, seq: String,
        valueMicros: String, currency: String, precisionType: String, extMap: Map<String, Any?>
    ) = report(
        "ad_paid", adId, adType, adPlatform, adLocation, seq, extMap,
        "value_micros" to valueMicros, "currency" to currency, "precision_type" to precisionType
    )

    private fun report(
        name: String, adId: String, adType: AdType, adPlatform: AdPlatform, adLocation: String, seq: String,
        extMap: Map<String, Any?>, vararg more: Pair<String, Any>
    ) = stLog(
        name, mapOf(
            "ad_id" to adId, "ad_type" to adType, "ad_platform" to adPlatform, "ad_location" to adLocation, "seq" to seq, *more
        ) + extMap
    )
}
