/*
 * Callbacks for a shown ad; NativeAdImpl invokes only onAdClicked.
 */
package com.peldevo.proxy.viewmodel.ad.format

interface OnAdShowListener {
    fun onAdShow()
    fun onAdShowFail(msg: String)
    fun onAdDismissed()
    fun onAdClicked()
}
