/*
 * Pairs a loading object with a completion state for both interstitial and native ads. Each
 * completion carries a success flag, a message and the location. Only the interstitial completion
 * also has a numeric code.
 */
package com.peldevo.proxy.viewmodel.ad

import com.peldevo.proxy.mvi.IState

sealed class AdState : IState {

    object OnInterstitialAdLoading : AdState()

    data class OnInterstitialAdComplete(
        val state: Boolean,
        val msg: String,
        val code: Int,
        val adLocation: String
    ) : AdState()


    object OnNativeAdLoading : AdState()

    data class OnNativeAdComplete(val state: Boolean, val msg: String, val adLocation: String) :
        AdState()

}
