/*
 * Shows a summary screen after a proxy session ends, with the time used, the last region, total
 * download and upload bytes, a small native ad and a rating bar. In onCreate it subscribes to
 * events from the shared FlyViewModel and to the state and events of its own AdViewModel. Once
 * started, it sends the requests whose replies fill those views. The ad is built in a chain: the
 * config check leads to a native load, then a small-view request, then the view is added to the
 * bottom container. Clicking the ad clears it and starts the chain again from the load.
 */
package com.peldevo.proxy.ui.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.format.Formatter
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.peldevo.proxy.bean.FlySpeed
import com.peldevo.proxy.constant.AdLocationConstant
import com.peldevo.proxy.databinding.ActivityDisconnectedReportBinding
import com.peldevo.proxy.ui.weight.RatingBar
import com.peldevo.proxy.utils.AppUtil
import com.peldevo.proxy.utils.DataReportUtil
import com.peldevo.proxy.utils.LogUtil
import com.peldevo.proxy.utils.RegionUtil
import com.peldevo.proxy.utils.TimerUtil
import com.peldevo.proxy.viewmodel.ad.AdAction
import com.peldevo.proxy.viewmodel.ad.AdEvent
import com.peldevo.proxy.viewmodel.ad.AdState
import com.peldevo.proxy.viewmodel.ad.AdViewModel
import com.peldevo.proxy.viewmodel.ad.format.OnAdShowListener
import com.peldevo.proxy.viewmodel.fly.FlyAction
import com.peldevo.proxy.viewmodel.fly.FlyEvent
import com.peldevo.proxy.viewmodel.fly.FlyViewModel

class DisconnectedReportActivity : AppCompatActivity() {
    lateinit var mBinding: ActivityDisconnectedReportBinding
    /**
     * One instance is shared with other screens, while each activity creates its own AdViewModel.
     */
    private val mViewModel = FlyViewModel.INSTANCE
    val mAdViewModel = AdViewModel()
    companion object {
        // The caller's request code is passed through unchanged to startActivityForResult.
        fun actionStart(activity: Activity, requestCode: Int) {
            val intent = Intent(activity, DisconnectedReportActivity::class.java)
            activity.startActivityForResult(intent, requestCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityDisconnectedReportBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        mViewModel.subscribeEvent(this) {
            when (it) {
                is FlyEvent.GetUseTimeEvent -> {
                    // Each time a use-time event arrives, that time is reported and then formatted
                    // for display.
                    DataReportUtil.reportConnectionDisconnected(it.time)
                    mBinding.tvRemainTime.text = TimerUtil.formatRemainTime(it.time)
                }

                is FlyEvent.LastProxyConfigEvent -> {
                    // With no previous config there is no session to summarise, so the screen
                    // closes at once.
                    if (it.config == null) {
                        finish()
                    } else {
                        mBinding.ivRegion.setImageResource(
                            RegionUtil.getRegionIcon(
                                this@DisconnectedReportActivity,
                                it.config.mRegionCode
                            )
                        )
                        mBinding.tvRegion.text = it.config.mRegionName
                    }
                }

                is FlyEvent.LastMonitorStatsEvent -> {
                    // Missing stats are replaced by zeros, so both totals still show a formatted
                    // size of zero bytes.
                    val stats = it.stats ?: FlySpeed(0, 0, 0, 0)
                    mBinding.tvDownloadTotal.text =
                        Formatter.formatFileSize(this, stats.mRxTotal)
                    mBinding.tvUploadTotal.text =
                        Formatter.formatFileSize(this, stats.mTxTotal)
                }

                else -> {}
            }
        }

        mAdViewModel.subscribeState(this) {
            LogUtil.logE("subscribeState==>${it}")
            when (it) {
                is AdState.OnNativeAdComplete -> {
                    // The native load has finished, so this asks for its small view, which arrives
                    // as GetNativeSmallAdView.
                    mAdViewModel.sendAction(AdAction.GetSmallAdView(it.adLocation, object : OnAdShowListener{
                        override fun onAdShow() {
                        }

                        override fun onAdShowFail(msg: String) {
                        }

                        override fun onAdDismissed() {
                        }

                        override fun onAdClicked() {
                            // The clicked ad is removed and the same location is loaded again,
                            // which repeats the OnNativeAdComplete step.
                            mBinding.flAdContainer.removeAllViews()
                            mAdViewModel.sendAction(AdAction.LoadNativeAd(it.adLocation))
                        }

                    }))
                }
                else-> {

                }
            }
        }

        mAdViewModel.subscribeEvent(this) {
            when (it) {
                is AdEvent.CheckAdConfigResult -> {
                    // A native ad is loaded only when the location has a config, so without one
                    // the container stays empty.
                    if (it.hasConfig) {
                        mAdViewModel.sendAction(AdAction.LoadNativeAd(it.adLocation))
                    }
                }
                is AdEvent.GetNativeSmallAdView -> {
                    // A null view ends only this handler, and any ad already shown stays in place.
                    val nativeAdView = it.view ?: return@subscribeEvent
                    // Clearing first keeps at most one ad view in the container.
                    mBinding.flAdContainer.removeAllViews()
                    val layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        Gravity.BOTTOM
                    )
                    mBinding.flAdContainer.addView(nativeAdView, layoutParams)
                }
                else -> {}
            }
        }

        mBinding.ivBack.setOnClickListener {
            finish()
        }

        mBinding.ratingBar.setListener(object : RatingBar.OnRatingBarChangeListener {
            override fun onChange(step: Int) {
                // Ratings of 1 to 3 open feedback. A rating of 4 or higher goes to openGpLink with
                // this app's package name.
                if (step <= 3) {
                    AppUtil.sendFeedback(this@DisconnectedReportActivity)
                } else {
                    AppUtil.openGpLink(packageName, this@DisconnectedReportActivity)
                }
            }

        })

        // The requests run only after every subscription above is registered and the activity is
        // started, so their replies have listeners.
        lifecycleScope.launchWhenStarted {
            mViewModel.sendAction(FlyAction.GetUseTime)
            mViewModel.sendAction(FlyAction.GetLastProxyConfig)
            mViewModel.sendAction(FlyAction.GetLastMonitorStats)
            mAdViewModel.sendAction(AdAction.CheckHasAdConfig(AdLocationConstant.AD_LOCATION_N_DISCONNECT))
        }
    }

    override fun onResume() {
        super.onResume()
    }
}
