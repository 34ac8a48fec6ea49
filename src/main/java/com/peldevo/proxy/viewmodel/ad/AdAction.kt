/*
 * Defines the closed set of ad requests passed through the IAction contract: fetching ad settings,
 * loading and showing interstitial and native ads, and checking ad config per location.
 */
package com.peldevo.proxy.viewmodel.ad

import android.app.Activity
import com.peldevo.proxy.mvi.IAction
import com.peldevo.proxy.viewmodel.ad.format.OnAdShowListener

sealed class AdAction : IAction {


    object RequestAdSetting : AdAction()

    data class LoadInterstitialAd(
        val adLocation: String
    ) : AdAction()

    /**
     * The listener defaults to null, so callers may show without a callback.
     */
    data class ShowInterstitialAd(
        val adLocation: String,
        val activity: Activity,
        val onAdShowListener: OnAdShowListener? = null
    ) : AdAction()

    data class LoadNativeAd(
        val adLocation: String
    ) : AdAction()

    data class GetSmallAdView(
        val adLocation: String,
        val listener: OnAdShowListener
    ) : AdAction()

    data class CheckHasAdConfig(val adLocation: String) : AdAction()


    /**
     * Unlike CheckHasAdConfig, this action carries no location.
     */
    object HasAdConfig : AdAction()


}
