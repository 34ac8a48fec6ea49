/*
 * Loads Google Mobile Ads native ads per placement key through one shared instance, caching a
 * NativeAdInfo entry per location in a map. A caller first invokes prepareLoad, which starts a
 * load, replays a finished result to the new listener, or waits on the request already in flight.
 * doLoadAd builds the AdLoader, whose callbacks update the entry's flags, report timings and
 * notify the entry's current listener. Once an entry is complete, getSmallAdView inflates a small
 * layout bound to the cached ad. Final load failures and clicks remove the entry, so the next
 * prepareLoad for that location starts a fresh request with a new sequence id.
 */
package com.peldevo.proxy.viewmodel.ad.format

import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.peldevo.proxy.App
import com.peldevo.proxy.R
import com.peldevo.proxy.utils.DataReportUtil
import com.peldevo.proxy.utils.LogUtil
import com.peldevo.proxy.viewmodel.fly.FlyViewModel
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.nativead.NativeAd
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.google.android.gms.ads.nativead.NativeAdView
import com.xox.ad.AdType

/**
 * The private constructor and companion give a single instance, so every caller shares the same
 * per-location cache.
 */
class NativeAdImpl private constructor() {


    companion object {
        private val instance = NativeAdImpl()

        fun getINSTANCE(): NativeAdImpl {
            return instance
        }
    }
    private val adType=AdType.NATIVE
    /**
     * Holds at most one entry per location, and prepareLoad and all load callbacks for that
     * location share it.
     */
    private val mNativeAdInfo: HashMap<String, NativeAdInfo>  =HashMap()

    /**
     * Call this before getSmallAdView. The listener passed in always replaces the stored one, so
     * only the latest caller for a location hears the outcome of a load in flight.
     */
    fun prepareLoad(adLocation: String, adId: String, listener: OnAdLoadListener) {
        LogUtil.logE("onNativeAdPrepareLoad=>$adLocation")
        val nativeAdInfo = mNativeAdInfo[adLocation]
        if (nativeAdInfo == null) {
            val adInfo = NativeAdInfo()
            adInfo.onAdLoadListener = listener
            adInfo.adId = adId
            mNativeAdInfo[adLocation] = adInfo
            doLoadAd(adLocation, adId, adInfo, listener)
        } else {
            LogUtil.logE(
                "onNativeAdPrepareLoad2=> adLocation=>${adLocation} isComplete=>${nativeAdInfo.isComplete} isLoading=>${nativeAdInfo.isLoading} tryCount=>${nativeAdInfo.tryCount}"
            )
            nativeAdInfo.onAdLoadListener = listener
            if (nativeAdInfo.isComplete) {
                // The ad is already loaded, so the listener is answered at once and the cached ad
                // is reused without a new request.
                nativeAdInfo.onAdLoadListener?.onAdComplete(true, "")
            } else {
                // While a request is in flight nothing new starts; the listener just swapped in is
                // notified when that request ends.
                if (!nativeAdInfo.isLoading) {
                    doLoadAd(adLocation, adId, nativeAdInfo, listener)
                }
            }
        }
    }

    private fun doLoadAd(adLocation: String, adId: String, nativeAdInfo: NativeAdInfo, listener: OnAdLoadListener) {
        // The entry is marked as loading first, so a second prepareLoad that arrives before the
        // callback does not start a duplicate request.
        nativeAdInfo.isLoading = true
        listener.onAdLoading()
        DataReportUtil.reportAdLoadBegin(adLocation, adId, adType,nativeAdInfo.adSeq)

        val builder = AdLoader.Builder(
            App.mApp,
            adId
        )

        val adLoader = builder.forNativeAd { nativeAd ->
            LogUtil.logE("onNativeAdLoaded=>$adLocation")
            // Paid events are reported with this entry's adSeq and the current proxy server name,
            // or an empty name when no config is set.
            nativeAd.setOnPaidEventListener { adValue ->
                DataReportUtil.reportAdPaid(nativeAdInfo.adId,adType, adValue,adLocation,nativeAdInfo.adSeq,
                    FlyViewModel.INSTANCE.mProxyConfig?.mServerName?:"")
            }


            // The ad and flags are set before the listener is notified, so a listener that calls
            // getSmallAdView from onAdComplete finds the entry complete.
            nativeAdInfo.mNativeAd = nativeAd
            nativeAdInfo.isComplete = true
            nativeAdInfo.isLoading = false
            reportLoadFinish(adLocation, adId, true,nativeAdInfo.recordTime,nativeAdInfo.adSeq)
            // The entry's listener is used rather than the doLoadAd parameter, so a listener set
            // by a later prepareLoad receives the result.
            nativeAdInfo.onAdLoadListener?.onAdComplete(true, "")

        }.withAdListener(object : AdListener() {
            override fun onAdImpression() {
                super.onAdImpression()
                DataReportUtil.reportAdShow(adId,adType, adLocation,nativeAdInfo.adSeq)
            }

            override fun onAdFailedToLoad(adError: LoadAdError) {

                LogUtil.logE("nativeAdLoadFail==>$adLocation code=>${adError.code} message=>${adError.message}tryCount=>${nativeAdInfo.tryCount}")

                nativeAdInfo.isComplete = false
                // Clearing isLoading is what lets the retry go through prepareLoad and reach
                // doLoadAd again instead of being skipped as in flight.
                nativeAdInfo.isLoading = false
                reportLoadFinish(adLocation, adId, false,nativeAdInfo.recordTime,nativeAdInfo.adSeq,adError.code, adError.message)

                // Retry once, unless the request simply had no fill
                if (adError.code != AdRequest.ERROR_CODE_NO_FILL) {
                    // tryCount starts at 1, so this allows exactly one retry. The retry reuses
                    // this entry, keeping its adSeq and recordTime, so the next load-end report
                    // measures time from the first attempt, and its listener, which a later
                    // prepareLoad may have swapped in.
                    if (nativeAdInfo.tryCount < 2) {
                        nativeAdInfo.tryCount = nativeAdInfo.tryCount + 1
                        prepareLoad(adLocation, adId, nativeAdInfo.onAdLoadListener ?: listener)
                        return
                    }
                }
                // On a final failure, such as no fill on the first try or any error on the second,
                // the entry is dropped, so a later prepareLoad starts with tryCount 1 and a new
                // adSeq.
                mNativeAdInfo.remove(adLocation)
                nativeAdInfo.onAdLoadListener?.onAdComplete(false, adError.message)
            }

            override fun onAdClicked() {
                // Click, conversion and close are all reported under the same adSeq.
                val adSeq = nativeAdInfo.adSeq
                DataReportUtil.reportAdClick(
                    adId,
                    adType,
                    adLocation,
                    adSeq
                )
                DataReportUtil.reportAdConversion(
                    adId,
                    adType,
                    adLocation,
                    adSeq
                )
                DataReportUtil.reportAdClose(
                    adId,
                    adType,
                    adLocation,
                    adSeq
                )
                // After a click, the next prepareLoad for this location requests a new ad instead
                // of reusing this one.
                mNativeAdInfo.remove(adLocation)
                nativeAdInfo.onAdShowListener?.onAdClicked()
            }

            override fun onAdClosed() {

            }

            override fun onAdOpened() {

            }

        }).withNativeAdOptions(NativeAdOptions.Builder().build()).build()

        adLoader.loadAd(AdRequest.Builder().build())
    }

    /**
     * Duration is measured from the entry's creation: for example, a recordTime of 1000 and a
     * current time of 1750 give 750 ms. An errCode of -1 with an empty message marks success.
     */
    private fun reportLoadFinish( adLocation: String, adId: String, isOk: Boolean,startTime:Long,adSeq:String,errCode:Int=-1,errMsg:String="") {
        val endTime = System.currentTimeMillis()
        val consumeTime = endTime - startTime
        DataReportUtil.reportAdLoadEnd(adLocation, adId,adType, consumeTime,  isOk,adSeq,  errCode, errMsg)
    }

    /**
     * Returns null unless a load for this location has completed. The entry stays cached, so a
     * repeat call inflates another view for the same ad, and the listener given here receives
     * clicks.
     */
    fun getSmallAdView(adLocation: String,listener:OnAdShowListener): View? {
        val adInfo = mNativeAdInfo[adLocation]
        if (adInfo!=null&&adInfo.isComplete) {
            DataReportUtil.reportAdPrepareShow(adInfo.adId,adType, adLocation,adInfo.adSeq)
            adInfo.onAdShowListener = listener
            // isComplete becomes true only in the load callback that also sets mNativeAd, so the
            // ad is present here.
            val nativeAd=adInfo.mNativeAd!!
            val adView = LayoutInflater.from(App.mApp)
                .inflate(R.layout.ad_small, null) as NativeAdView

            // 设置标题
            val headlineView = adView.findViewById<TextView>(R.id.title)!!
            headlineView.text = nativeAd.headline
            adView.headlineView = headlineView

            // 设置内容文本
            val bodyView = adView.findViewById<TextView>(R.id.content)!!
            bodyView.text = nativeAd.body
            adView.bodyView = bodyView

            // 设置行动按钮
            val ctaButton = adView.findViewById<TextView>(R.id.button)!!
            ctaButton.text = nativeAd.callToAction
            adView.callToActionView = ctaButton

            // 设置图标
            val icon = nativeAd.icon
            // The icon view is registered only when the ad carries an icon drawable; otherwise the
            // inflated icon view is left as it is.
            if (icon != null) {
                icon.drawable?.let {
                    val iconImageView = adView.findViewById<ImageView>(R.id.icon)!!
                    iconImageView.setImageDrawable(it)
                    adView.iconView = iconImageView
                }
            }

            // 设置原生广告对象
            adView.setNativeAd(nativeAd)

            return adView
        }

        return null
    }


    /**
     * isLoading and isComplete are never both true: starting a load sets only isLoading, success
     * switches to complete, and failure clears both.
     */
    class NativeAdInfo {
        lateinit var adId: String
        var isComplete = false
        var isLoading = false
        var mNativeAd:NativeAd?=null
        var onAdLoadListener:OnAdLoadListener? = null
        var onAdShowListener:OnAdShowListener? = null
        val recordTime=System.currentTimeMillis()
        val adSeq=DataReportUtil.generateUUID()
        var tryCount: Int =1

    }


}
