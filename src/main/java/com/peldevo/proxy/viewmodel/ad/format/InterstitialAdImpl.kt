/*
 * Loads and shows one Ad Manager interstitial ad for a given ad unit and placement, and reports
 * each stage through DataReportUtil. prepareLoad keeps the loaded ad in mAdManagerInterstitialAd
 * and uses isLoading to block overlapping requests, retrying a failed load once unless the error
 * is a no-fill. show needs a loaded ad: it attaches full-screen and paid-event callbacks, displays
 * the ad, then clears the stored reference, so each show needs a new load. adSeq is created once
 * per load attempt and links that attempt's load, show, click, close and paid reports. The
 * companion flag isShowing is shared by every instance.
 */
package com.peldevo.proxy.viewmodel.ad.format

import android.app.Activity
import android.app.Application
import com.peldevo.proxy.App
import com.peldevo.proxy.utils.AdLifecycleUtil
import com.peldevo.proxy.utils.DataReportUtil
import com.peldevo.proxy.utils.LogUtil
import com.peldevo.proxy.viewmodel.fly.FlyViewModel
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.admanager.AdManagerInterstitialAd
import com.google.android.gms.ads.admanager.AdManagerInterstitialAdLoadCallback
import com.xox.ad.AdType

class InterstitialAdImpl(
    private val mAdId: String,
    private val mAdLocation: String
) {
    private var mAdManagerInterstitialAd: AdManagerInterstitialAd? = null
    private val mContext: Application = App.mApp
    private val adType: AdType = AdType.INTERSTITIAL
    private var adSeq: String = ""

    companion object {
        /**
         * Set to true when any instance's ad reaches the screen and to false when it is dismissed.
         */
        var isShowing = false
    }

    /**
     * Counts attempts in the current load cycle. It goes back to 1 after a success or after the
     * final failure is passed to the listener.
     */
    private var tryCount = 1

    private var isLoading = false

    /**
     * If an ad is already held, the listener gets onAdComplete(true) right away. If a load is
     * running, it gets onAdLoading and no second request is sent. Otherwise a new adSeq is made,
     * the request starts, and onAdLoading is called as soon as load returns. onAdComplete arrives
     * later from the callback.
     */
    fun prepareLoad(listener: OnAdLoadListener) {
        val isPrepared = mAdManagerInterstitialAd != null
        LogUtil.logD("interstitialAdPrepareLoad==>$mAdLocation mAdManagerInterstitialAd != null=>$isPrepared mAdId=>$mAdId isLoading=>$isLoading tryCount=>$tryCount")
        if (isPrepared) {
            listener.onAdComplete(true, "")
            return
        }
        if (isLoading) {
            listener.onAdLoading()
            return
        }
        isLoading = true

        adSeq = DataReportUtil.generateUUID()
        DataReportUtil.reportAdLoadBegin(mAdLocation, mAdId, adType, adSeq)
        val beginTime = System.currentTimeMillis()
        val adRequest = AdManagerAdRequest.Builder()
            .build()

        AdManagerInterstitialAd.load(
            mContext,
            mAdId,
            adRequest,
            object : AdManagerInterstitialAdLoadCallback() {
                override fun onAdLoaded(interstitialAd: AdManagerInterstitialAd) {
                    super.onAdLoaded(interstitialAd)
                    isLoading = false
                    mAdManagerInterstitialAd = interstitialAd
                    reportLoadFinish(true)
                    tryCount = 1
                    listener.onAdComplete(true, "")
                }

                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    super.onAdFailedToLoad(loadAdError)
                    mAdManagerInterstitialAd = null
                    isLoading = false
                    val errCode = loadAdError.code
                    val errMsg = loadAdError.message
                    reportLoadFinish(false, errCode, errMsg)
                    LogUtil.logE("interstitialAdLoadFail==>$mAdLocation code=>$errCode message=>$errMsg tryCount=>$tryCount")
                    // Trace: the first non-no-fill failure raises tryCount from 1 to 2. That is
                    // not above 2, so prepareLoad runs again with the same listener and a new
                    // adSeq. A second failure raises it to 3, and the error is then delivered.
                    tryCount++
                    // No-fill errors are not retried; other failures get one more attempt
                    if (errCode == AdRequest.ERROR_CODE_NO_FILL || errCode == AdRequest.ERROR_CODE_MEDIATION_NO_FILL || tryCount > 2) {
                        tryCount = 1
                        listener.onAdComplete(false, loadAdError.message, loadAdError.code)

                    } else prepareLoad(listener)
                }

                // The duration is measured from the beginTime captured by this particular
                // prepareLoad call. The defaults of -1 and an empty message are what a successful
                // load reports.
                private fun reportLoadFinish(isOk: Boolean, errCode: Int = -1, errMsg: String = "") {
                    DataReportUtil.reportAdLoadEnd(
                        mAdLocation,
                        mAdId,
                        adType,
                        System.currentTimeMillis() - beginTime,
                        isOk,
                        adSeq,
                        errCode,
                        errMsg
                    )
                }
            })
        listener.onAdLoading()
    }

    /**
     * When no ad is held, this only logs, and onAdShowListener receives no callback at all.
     */
    fun show(activity: Activity, onAdShowListener: OnAdShowListener) {
        if (mAdManagerInterstitialAd == null) {
            LogUtil.logE("InterstitialAd is null")
            return
        }
        reportPrepareShow(mAdLocation)
        mAdManagerInterstitialAd?.apply {
            fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdShowedFullScreenContent() {
                    DataReportUtil.reportAdShow(mAdId, adType, mAdLocation, adSeq)
                    isShowing = true
                    onAdShowListener.onAdShow()
                }

                override fun onAdClicked() {
                    AdLifecycleUtil.isAdClick = true
                    DataReportUtil.reportAdClick(mAdId, adType, mAdLocation, adSeq)
                    DataReportUtil.reportAdConversion(mAdId, adType, mAdLocation, adSeq)
                    onAdShowListener.onAdClicked()
                }

                override fun onAdDismissedFullScreenContent() {
                    LogUtil.logE("onAdDismissedFullScreenContent==>")
                    mAdManagerInterstitialAd = null
                    isShowing = false
                    DataReportUtil.reportAdClose(mAdId, adType, mAdLocation, adSeq)
                    onAdShowListener.onAdDismissed()
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    LogUtil.logE("onAdFailedToShowFullScreenContent==>${adError.message}")
                    super.onAdFailedToShowFullScreenContent(adError)
                    DataReportUtil.reportShowFailed(
                        mAdId,
                        adType,
                        mAdLocation,
                        adSeq,
                        adError.code,
                        adError.message
                    )
                    onAdShowListener.onAdShowFail(adError.message)
                }
            }

            // Each paid event is reported with the current proxy server name, or an empty string
            // when there is no proxy config.
            setOnPaidEventListener {
                DataReportUtil.reportAdPaid(
                    mAdId,
                    adType,
                    it,
                    mAdLocation,
                    adSeq,
                    FlyViewModel.INSTANCE.mProxyConfig?.mServerName ?: ""
                )
            }

            try {
                show(activity)
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // The finally block drops the stored reference right after show is called, even if
                // show throws, so a loaded ad is shown at most once. The callbacks still fire
                // because they were attached to the ad object itself.
                mAdManagerInterstitialAd = null
            }
        }
    }

    private fun reportPrepareShow(adLocation: String) {
        DataReportUtil.reportAdPrepareShow(mAdId, adType, adLocation, adSeq)
    }
}
