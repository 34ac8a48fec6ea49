/*
 * Shows a splash screen with a progress bar while the ad configuration is checked, fetched if
 * missing, and an interstitial ad is loaded. The screen finishes when the ad is shown or fails,
 * when retries run out, or when the bar animation ends. onCreate subscribes to events and state,
 * then sends HasAdConfig. A cached config leads to CheckHasAdConfig and then LoadInterstitialAd. A
 * missing config leads to RequestAdSetting and starts the animation, then a check follows once the
 * request succeeds. The overridden finish cancels the animation and fills the bar, so every exit
 * path shows the bar full.
 */
package com.peldevo.proxy.ui

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.animation.LinearInterpolator
import androidx.appcompat.app.AppCompatActivity
import com.peldevo.proxy.R
import com.peldevo.proxy.databinding.ActivitySplashBinding
import com.peldevo.proxy.viewmodel.ad.AdAction
import com.peldevo.proxy.viewmodel.ad.AdEvent
import com.peldevo.proxy.viewmodel.ad.AdState
import com.peldevo.proxy.viewmodel.ad.AdViewModel

class SplashActivity : AppCompatActivity() {
    // 动画时间
    private var mAnimDuration = LOADING_DURATION_DEFAULT

    // 进度条动画
    private var progressAnim: ValueAnimator? = null

    // 请求服务器广告配置请求次数
    private var mRequestConfigNum = 0

    // 开屏页Binding
    private lateinit var mBinding: ActivitySplashBinding

    // ViewModel
    private val mViewModel = AdViewModel()

    // 广告位
    private lateinit var mAdLocation: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.statusBarColor = resources.getColor(R.color.color_ff0d121c)
        mBinding = ActivitySplashBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        // 监听事件
        mViewModel.subscribeEvent(this) { event ->
            when (event) {
                is AdEvent.CheckAdConfigResult -> {
                    // With a config, the ad load and the progress bar run in parallel. Whichever
                    // finishes first ends the screen.
                    if(event.hasConfig){
                        // 如果有缓存配置，则立刻请求一次广告
                        mViewModel.sendAction(AdAction.LoadInterstitialAd(mAdLocation))
                    } else {
                        // 如果没有广告配置，则缩短加载动画
                        mAnimDuration = 1000L
                    }
                    // A null animator means the no-config path never ran, so the bar starts here
                    // with either 20000 ms or 1000 ms. Otherwise the 20000 ms bar is already
                    // running, and the lack of a config ends the screen at once.
                    if(progressAnim == null) {
                        // 进度条动画未开始时开始进度条动画
                        startProgressAnim()
                    } else if(!event.hasConfig) {
                        // 如果进度条动画已经开始且没有广告配置，则立刻跳转
                        finish()
                    }
                }
                is AdEvent.HasAdConfigEvent -> {
                    if(event.hasConfig) {
                        // 如果有缓存配置，则重新验证缓存
                        mViewModel.sendAction(AdAction.CheckHasAdConfig(mAdLocation))
                    }else {
                        // 请求广告配置
                        requestAdConfig()
                        // Starts with the default 20000 ms, because no check result has changed
                        // the duration yet.
                        startProgressAnim()
                    }
                }
                is AdEvent.RequestAdConfigEvent -> {
                    if (event.isSuccess) {
                        // 如果成功请求广告配置，则检查缓存是否可用
                        mViewModel.sendAction(AdAction.CheckHasAdConfig(mAdLocation))
                    } else {
                        if(mRequestConfigNum >= 2){
                            // 如果请求广告配置已达2次，则立刻跳转
                            finish()
                        }else {
                            // 重新请求一次广告配置
                            requestAdConfig()
                        }
                    }
                }
                else -> {}
            }
        }

        // 监听状态
        mViewModel.subscribeState(this){ state ->
            when(state) {
                is AdState.OnInterstitialAdComplete -> {
                    if(state.state) {
                        // 展示插页广告
                        progressAnim?.cancel()
                        // The animation is cancelled first so its end listener cannot finish the
                        // screen before the ad is shown. The screen then finishes right after the
                        // show request.
                        mViewModel.sendAction(AdAction.ShowInterstitialAd(state.adLocation, this))
                        finish()
                    } else {
                        finish()
                    }
                }
                else -> {}
            }
        }

        // Falls back to an empty string when the extra is absent. It is set before the first
        // action is sent.
        mAdLocation = intent.getStringExtra(AD_LOCATION_KEY) ?: ""

        // 开始检查是否有广告配置
        mViewModel.sendAction(AdAction.HasAdConfig)
    }

    /**
     * 开始请求广告配置
     */
    private fun requestAdConfig() {
        mRequestConfigNum++
        mViewModel.sendAction(AdAction.RequestAdSetting)
    }

    /**
     * 开始进度条动画
     */
    private fun startProgressAnim() {
        progressAnim = ValueAnimator.ofInt(0, 100).apply {
            duration = mAnimDuration
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                val progress = animator.animatedValue as Int
                mBinding.progressBar.progress = progress
            }
            addListener(object : AnimatorListenerAdapter() {
                // onAnimationEnd also fires after a cancel. This flag stops a cancel from finish
                // or from the ad path from calling finish a second time.
                private var mIsCancel = false
                override fun onAnimationEnd(animation: Animator) {
                    if (!mIsCancel) {
                        finish()
                    }
                }

                override fun onAnimationCancel(animation: Animator) {
                    mIsCancel = true
                }
            })
            start()
        }
    }

    // 暂停动画
    override fun onPause() {
        super.onPause()
        // Pausing keeps the bar from reaching the end and finishing while the screen is not
        // visible.
        progressAnim?.pause()
    }

    // 恢复动画
    override fun onResume() {
        super.onResume()
        progressAnim?.resume()
    }

    // 结束前取消动画并将进度置满
    override fun finish() {
        progressAnim?.cancel()
        // Finishing before the animation ends still leaves the bar full.
        mBinding.progressBar.progress = 100
        super.finish()
    }

    // 销毁动画
    override fun onDestroy() {
        super.onDestroy()
        progressAnim?.cancel()
    }

    companion object {
        const val AD_LOCATION_KEY = "ad_location"
        // 加载进度条动画默认时长
        private const val LOADING_DURATION_DEFAULT = 20000L
        // 开启开屏广告页
        fun actionStart(context: Context, adLocation: String) {
            val intent = Intent(context, SplashActivity::class.java)
            intent.putExtra(AD_LOCATION_KEY, adLocation)
            context.startActivity(intent)
        }
    }
}
