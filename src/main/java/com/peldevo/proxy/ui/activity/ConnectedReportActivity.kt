/*
 * Shows a report screen for an active proxy connection: remaining time, region, download and
 * upload rates, a native ad slot and an add-time button. It listens to the shared FlyViewModel for
 * connection events and state, and to its own AdViewModel for ad results. Once started, it
 * requests the last remaining time, the last proxy config and the native ad config check. The
 * add-time button goes through an ad config check: with config, an interstitial plays before time
 * is added. The screen closes itself when time runs out, when no config exists, or when the
 * connection leaves CONNECTED.
 */
package com.peldevo.proxy.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.view.Gravity
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.peldevo.proxy.R
import com.peldevo.proxy.constant.AdLocationConstant
import com.peldevo.proxy.databinding.ActivityConnectedReportBinding
import com.peldevo.proxy.ui.dialog.AddTimeDialog
import com.peldevo.proxy.ui.dialog.AdLoadDialog
import com.peldevo.proxy.utils.RegionUtil
import com.peldevo.proxy.utils.TimerUtil
import com.peldevo.proxy.utils.ToastUtil
import com.peldevo.proxy.viewmodel.ad.AdAction
import com.peldevo.proxy.viewmodel.ad.AdEvent
import com.peldevo.proxy.viewmodel.ad.AdState
import com.peldevo.proxy.viewmodel.ad.AdViewModel
import com.peldevo.proxy.viewmodel.ad.format.OnAdShowListener
import com.peldevo.proxy.viewmodel.fly.FlyAction
import com.peldevo.proxy.viewmodel.fly.FlyEvent
import com.peldevo.proxy.viewmodel.fly.FlyState
import com.peldevo.proxy.viewmodel.fly.FlyViewModel

class ConnectedReportActivity : AppCompatActivity() {

    companion object {
        fun actionStart(activity: Activity) {
            val intent = Intent(activity, ConnectedReportActivity::class.java)
            // Request code 0 lets the calling activity receive this screen's result in
            // onActivityResult.
            activity.startActivityForResult(intent, 0)
        }
    }

    /**
     * The shared singleton reflects the app-wide connection, while the AdViewModel below is
     * created fresh for each activity instance.
     */
    private val mViewModel = FlyViewModel.INSTANCE
    val mAdViewModel = AdViewModel()
    lateinit var mBinding: ActivityConnectedReportBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityConnectedReportBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        mViewModel.subscribeEvent(this) {
            when (it) {
                is FlyEvent.CountDownEvent -> {
                    // Zero or negative time closes the screen instead of showing a formatted zero.
                    if (it.remainTime <= 0) {
                        finish()
                    } else {
                        mBinding.tvRemainTime.text = TimerUtil.formatRemainTime(it.remainTime)
                    }
                }

                is FlyEvent.LastRemainTimeEvent -> {
                    mBinding.tvRemainTime.text = TimerUtil.formatRemainTime(it.remainTime)
                }

                is FlyEvent.SpeedChangeEvent -> {
                    // Rates are formatted as readable byte sizes with "/s" appended.
                    mBinding.tvDownload.text = "${Formatter.formatFileSize(this, it.stats.mRxRate)}/s"
                    mBinding.tvUpload.text = "${Formatter.formatFileSize(this, it.stats.mTxRate)}/s"
                }

                is FlyEvent.LastProxyConfigEvent -> {
                    // A null config means there is nothing to report, so the elvis branch finishes
                    // the screen.
                    it.config?.let {
                        mBinding.ivRegion.setImageResource(RegionUtil.getRegionIcon(this, it.mRegionCode))
                        mBinding.tvRegion.text = it.mRegionName
                    } ?: finish()
                }
                is FlyEvent.AddTimeEvent -> {
                    // This event answers the AddTime action sent by addTime.
                    AddTimeDialog(this, it.time).show()
                }
                else -> {}
            }
        }

        // Any state other than CONNECTED closes the screen, so it stays open only during a live
        // connection.
        mViewModel.subscribeState(this) {
            when (it) {
                is FlyState.CONNECTED -> {}
                else -> finish()
            }
        }

        mAdViewModel.subscribeState(this) {
            if (it is AdState.OnNativeAdComplete) {
                // After a native ad finishes loading, this asks for its small view, which arrives
                // as a GetNativeSmallAdView event. A click clears the slot and reloads an ad for
                // the same location.
                mAdViewModel.sendAction(AdAction.GetSmallAdView(it.adLocation,
                    object: OnAdShowListener {
                        override fun onAdShowFail(msg: String) {

                        }

                        override fun onAdShow() {
                        }

                        override fun onAdDismissed() {
                        }

                        override fun onAdClicked() {
                            mBinding.flAdContainer.removeAllViews()
                            mAdViewModel.sendAction(AdAction.LoadNativeAd(it.adLocation))
                        }
                    }))
            }
        }

        mAdViewModel.subscribeEvent(this) {
            // The add-time location plays an interstitial, and the connected location loads a
            // native ad. Without config, only the add-time location reacts: it shows a toast if
            // limited, or adds time directly otherwise.
            if (it is AdEvent.CheckAdConfigResult) {
                if (it.hasConfig) {
                    if (it.adLocation == AdLocationConstant.AD_LOCATION_I_ADD_TIME_DETAIL) {
                        showAd(it.adLocation)
                    } else if (it.adLocation == AdLocationConstant.AD_LOCATION_N_CONNECTED) {
                        mAdViewModel.sendAction(AdAction.LoadNativeAd(it.adLocation))
                    }
                } else {
                    if (it.adLocation == AdLocationConstant.AD_LOCATION_I_ADD_TIME_DETAIL) {
                        if (it.isLimit) {
                            ToastUtil.showToast(resources.getString(R.string.add_time_limit))
                        } else {
                            addTime()
                        }
                    }
                }
            } else if (it is AdEvent.GetNativeSmallAdView) {
                // A null view is ignored. Otherwise the current ad is replaced with one pinned
                // full-width to the bottom.
                it.view?.let {
                    mBinding.flAdContainer.removeAllViews()
                    val lp = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM)
                    mBinding.flAdContainer.addView(it, lp)
                }
            }
        }

        mBinding.ivBack.setOnClickListener {
            finish()
        }

        mBinding.flAddTime.setOnClickListener {
            mAdViewModel.sendAction(AdAction.CheckHasAdConfig(AdLocationConstant.AD_LOCATION_I_ADD_TIME_DETAIL))
        }

        // launchWhenStarted holds these requests until the STARTED state, after every subscription
        // above is registered, so the replies reach their handlers.
        lifecycleScope.launchWhenStarted {
            mViewModel.sendAction(FlyAction.GetLastRemainTime)
            mViewModel.sendAction(FlyAction.GetLastProxyConfig)
            mAdViewModel.sendAction(AdAction.CheckHasAdConfig(AdLocationConstant.AD_LOCATION_N_CONNECTED))
        }
    }

    /**
     * The dialog's callback reports whether the ad is ready. A failed show falls through to
     * onAdDismissed, so time is added either way. A false result only shows a network error toast
     * and adds no time.
     */
    private fun showAd(adLocation: String) {
        AdLoadDialog(adLocation)
            .setCallback {
                if (it) {
                    mAdViewModel.sendAction(AdAction.ShowInterstitialAd(adLocation,
                        this,
                        object : OnAdShowListener {
                            override fun onAdShowFail(msg: String) {
                                onAdDismissed()
                            }

                            override fun onAdShow() {
                            }

                            override fun onAdDismissed() {
                                addTime()
                            }

                            override fun onAdClicked() {
                            }
                        }))
                } else {
                    ToastUtil.showToast(resources.getString(R.string.net_error))
                }
            }
            .show(supportFragmentManager, "loading" )
    }

    /**
     * Public entry that requests extra time. The view model answers with an AddTimeEvent, which
     * opens AddTimeDialog.
     */
    fun addTime() {
        mViewModel.sendAction(FlyAction.AddTime)
    }
}
