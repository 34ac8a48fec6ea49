/*
 * Receives a loading signal, then one success-or-failure result per load.
 */
package com.peldevo.proxy.viewmodel.ad.format

interface OnAdLoadListener {
    fun onAdLoading()
    fun onAdComplete(state: Boolean, msg: String,errorCode:Int=200)
}
