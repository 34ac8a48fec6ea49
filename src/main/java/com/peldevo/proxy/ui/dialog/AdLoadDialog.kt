/*
 * Shows a loading dialog while an interstitial ad loads for a given location, and reports the
 * result once through a callback. onViewCreated subscribes to the ad view model, sends the load
 * action, then starts a 20-second countdown. The ad's completion state and the countdown's finish
 * both lead to onCallback, which dismisses the dialog and passes isLoadSuccess to the callback.
 * The callback must be set with setCallback before the dialog is shown. The location is kept in
 * the saved state so a recreated fragment can load the same ad.
 */
package com.peldevo.proxy.ui.dialog

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.peldevo.proxy.databinding.DialogLoadingBinding
import com.peldevo.proxy.viewmodel.ad.AdAction
import com.peldevo.proxy.viewmodel.ad.AdState
import com.peldevo.proxy.viewmodel.ad.AdViewModel

class AdLoadDialog() : DialogFragment() {
    private var mCountDownTimer: CountDownTimer? = null
    private lateinit var mBinding: DialogLoadingBinding
    private var mCallback: ((Boolean) -> Unit)? = null
    /**
     * Empty when the fragment is rebuilt through the no-argument constructor; onCreateView then
     * restores it from the saved state.
     */
    private var adLocation: String = ""
    private val mAdViewModel = AdViewModel()

    companion object {
        // 1000 * 20 = 20,000 ms, the longest the dialog waits for the ad.
        const val LOADING_DURATION_DEFAULT: Long = 1000 * 20
        private const val AD_LOCATION_KEY = "ad_location"
    }

    constructor(adLocation: String) : this() {
        this.adLocation = adLocation
    }

    /**
     * Set only by the countdown's onFinish; a completion state that arrives afterwards is ignored,
     * so the callback runs once.
     */
    private var isTimeOut = false
    /**
     * Stays false when the countdown wins, so a timeout reports false.
     */
    private var isLoadSuccess = false
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mBinding = DialogLoadingBinding.inflate(inflater, container, false)
        if (savedInstanceState != null) {
            adLocation = savedInstanceState.getString(AD_LOCATION_KEY).orEmpty()
        }
        return mBinding.root
    }

    override fun onStart() {
        super.onStart()
        val wm = activity?.windowManager
        val outMetrics = DisplayMetrics()
        wm?.defaultDisplay?.getMetrics(outMetrics)
        // The dialog cannot be dismissed by the user, so it closes only through onCallback.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.apply {
            // Full screen width, with the window's existing height kept.
            setLayout(outMetrics.widthPixels, attributes.height)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mAdViewModel.subscribeState(this) {
            if (it is AdState.OnInterstitialAdComplete) {
                if (isTimeOut) return@subscribeState
                isLoadSuccess = it.state
                // false means "not timed out", so onCallback stops the pending countdown.
                onCallback(false)
            }
        }
        mAdViewModel.sendAction(AdAction.LoadInterstitialAd(adLocation))
        // Ticks each second, but only onFinish acts.
        mCountDownTimer = object : CountDownTimer(LOADING_DURATION_DEFAULT, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                isTimeOut = true
                onCallback(true)
            }
        }.start()
    }

    private fun onCallback(timedOut: Boolean) {
        if (!timedOut) {
            mCountDownTimer?.cancel()
            mCountDownTimer = null
        }
        // Allows state loss because the ad result or the timer can arrive after the host has saved
        // its state.
        dismissAllowingStateLoss()
        // Runs after dismissal; if no callback was set, nothing is reported.
        mCallback?.invoke(isLoadSuccess)
    }

    /**
     * Returns the dialog so the call can be chained before showing it.
     */
    fun setCallback(callback: (Boolean) -> Unit): AdLoadDialog {
        mCallback = callback
        return this
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the countdown so onFinish cannot fire on a destroyed fragment.
        mCountDownTimer?.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(AD_LOCATION_KEY, adLocation)
    }

}
