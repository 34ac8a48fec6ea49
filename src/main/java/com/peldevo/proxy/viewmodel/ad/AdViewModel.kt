/*
 * Gates, loads and shows interstitial and native ads for named ad locations, and keeps daily show
 * and click counts that cap them. Actions come in through handleAction; load progress goes back as
 * states, and checks and views go back as events. The server config arrives through AdLoadUtil's
 * subscription. The local counts live in the companion object, shared by every instance, and are
 * mirrored as JSON in preferences. Loads and checks run checkAdConfigAndGetId first, while shows
 * and clicks refresh the counts, bump them and save them back.
 */
package com.peldevo.proxy.viewmodel.ad

import android.app.Activity
import android.text.TextUtils
import android.util.ArrayMap
import androidx.lifecycle.viewModelScope
import com.peldevo.proxy.bean.AdLocalConfig
import com.peldevo.proxy.bean.AdSettingItem
import com.peldevo.proxy.bean.UserAdConfig
import com.peldevo.proxy.constant.PreferencesConstant
import com.peldevo.proxy.mvi.BaseViewModel
import com.peldevo.proxy.utils.AdLoadUtil
import com.peldevo.proxy.utils.LogUtil
import com.peldevo.proxy.utils.PreferencesUtil
import com.peldevo.proxy.utils.ReferUtil
import com.peldevo.proxy.viewmodel.ad.format.InterstitialAdImpl
import com.peldevo.proxy.viewmodel.ad.format.NativeAdImpl
import com.peldevo.proxy.viewmodel.ad.format.OnAdLoadListener
import com.peldevo.proxy.viewmodel.ad.format.OnAdShowListener
import com.google.gson.Gson
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AdViewModel : BaseViewModel<AdState, AdEvent, AdAction>() {
    companion object {
        /**
         * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
         */
        private const val EXPIRE_TIME = 24 * 60 * 60 * 1000L
        /**
         * Lives in the companion, so all instances share one set of counts; it is null until
         * createLocalConfigBuffer first runs.
         */
        private var mLocalAdConfig: AdLocalConfig? = null
        /**
         * Interstitial ads keyed by location and shared across instances, so an ad loaded through
         * one view model can be shown through another.
         */
        private val sInterstitialAdBuffer = ArrayMap<String, InterstitialAdImpl>()
    }

    /**
     * While false, the next config callback is stored silently and then arms the flag; once it is
     * true, each callback sends RequestAdConfigEvent.
     */
    private var isNeedSendValue = false
    private var mAdConfig: UserAdConfig? = null
    private val mNativeAd = NativeAdImpl.getINSTANCE()

    init {
        AdLoadUtil.subscribeState {
            mAdConfig = it
            if (!isNeedSendValue) {
                isNeedSendValue = true
                return@subscribeState
            }
            sendEvent(AdEvent.RequestAdConfigEvent(mAdConfig != null))
        }
    }

    override fun handleAction(action: AdAction) {
        when (action) {
            is AdAction.RequestAdSetting -> {
                // Arming the flag here makes sure the next config delivered, such as one reloaded
                // after a refer change, is reported.
                isNeedSendValue = true
                requestAdSetting()
            }
            is AdAction.LoadInterstitialAd -> {
                loadInterstitialAd(action.adLocation)
            }
            is AdAction.ShowInterstitialAd -> {
                showInterstitialAd(action.adLocation, action.activity, action.onAdShowListener)
            }
            is AdAction.LoadNativeAd -> {
                loadNativeAd(action.adLocation)
            }
            is AdAction.GetSmallAdView -> {
                getSmallAdView(action.adLocation, action.listener)
            }
            is AdAction.CheckHasAdConfig -> {
                // The adid is empty whenever the location is capped or unconfigured, so an empty
                // id reads as no config.
                val adCheckInfo = checkAdConfigAndGetId(action.adLocation)
                sendEvent(
                    AdEvent.CheckAdConfigResult(
                        !TextUtils.isEmpty(adCheckInfo.adid),
                        adCheckInfo.isLimit,
                        action.adLocation,
                    )
                )
            }
            is AdAction.HasAdConfig -> {
                sendEvent(
                    AdEvent.HasAdConfigEvent(mAdConfig != null)
                )
            }
        }
    }

    /**
     * 请求广告配置
     */
    private fun requestAdSetting() {
        /**
         * 获取推荐码是否改变如果改变，重新请求广告配置
         */
        ReferUtil.setOnChangeListener(object : ReferUtil.OnReferChangeListener {
            override fun onChange(refer: String) {
                // Registering the listener loads nothing; each refer change starts a reload on the
                // main thread, tied to viewModelScope so it stops when the view model is cleared.
                viewModelScope.launch(Dispatchers.Main) {
                    AdLoadUtil.loadConfig()
                }
            }
        })
    }

    /**
     * 加载插页广告
     * @param adLocation
     */
    private fun loadInterstitialAd(adLocation: String) {
        val checkInfo = checkAdConfigAndGetId(adLocation)
        val adid = checkInfo.adid
        // An empty id covers a missing config, a capped location and a location absent from the
        // settings.
        if (TextUtils.isEmpty(adid)) {
            return
        }
        // A buffered instance is reused as it is, keeping the ad id it was created with.
        var interstitialAd = sInterstitialAdBuffer[adLocation]
        /*如果广告缓存中没有找到，则新建一个*/
        if (interstitialAd == null) {
            interstitialAd = InterstitialAdImpl(adid, adLocation)
            sInterstitialAdBuffer.put(adLocation, interstitialAd)
        }

        interstitialAd.prepareLoad(object : OnAdLoadListener {
            override fun onAdLoading() {
                sendState(AdState.OnInterstitialAdLoading)
            }

            override fun onAdComplete(state: Boolean, msg: String, errorCode: Int) {
                sendState(AdState.OnInterstitialAdComplete(state, msg, errorCode, adLocation))
            }
        })
    }

    private fun showInterstitialAd(
        adLocation: String,
        activity: Activity,
        onAdShowListener: OnAdShowListener?
    ) {
        val interstitialAdImpl = sInterstitialAdBuffer[adLocation]
        // Showing needs an earlier loadInterstitialAd for the same location; otherwise only the
        // log happens.
        if (interstitialAdImpl == null) {
            LogUtil.logE("interstitialAd is null，adLocation：$adLocation")
            return
        }
        // The show is counted before the ad reports any outcome, so onAdShowFail does not undo it.
        addShowCount(adLocation)
        // Wraps the caller's optional listener so that each click is counted before it is
        // forwarded.
        interstitialAdImpl.show(activity, object : OnAdShowListener {
            override fun onAdClicked() {
                addClickCount(adLocation)
                onAdShowListener?.onAdClicked()
            }

            override fun onAdShow() {
                onAdShowListener?.onAdShow()
            }

            override fun onAdShowFail(msg: String) {
                onAdShowListener?.onAdShowFail(msg)
            }

            override fun onAdDismissed() {
                onAdShowListener?.onAdDismissed()
            }
        })
    }

    /**
     * 加载原生广告
     * @param adLocation
     */
    private fun loadNativeAd(adLocation: String) {
        val adCheckInfo = checkAdConfigAndGetId(adLocation)
        val adid = adCheckInfo.adid
        if (TextUtils.isEmpty(adid)) {
            return
        }
        mNativeAd.prepareLoad(adLocation, adid, object : OnAdLoadListener {
            override fun onAdLoading() {
                sendState(AdState.OnNativeAdLoading)
            }

            override fun onAdComplete(state: Boolean, msg: String, errorCode: Int) {
                sendState(AdState.OnNativeAdComplete(state, msg, adLocation))
            }
        })
    }

    /**
     * 获取小型广告展示view
     * @param adLocation
     */
    private fun getSmallAdView(adLocation: String, listener: OnAdShowListener) {
        // Requesting the view counts as a show, whether or not a view comes back.
        addShowCount(adLocation)
        // Only clicks reach the caller's listener; the show, failure and dismiss callbacks are
        // dropped.
        val smallAdView = mNativeAd.getSmallAdView(adLocation, object : OnAdShowListener {
            override fun onAdClicked() {
                addClickCount(adLocation)
                listener.onAdClicked()
            }

            override fun onAdShow() {}

            override fun onAdShowFail(msg: String) {}

            override fun onAdDismissed() {}
        })
        sendEvent(AdEvent.GetNativeSmallAdView(smallAdView))
    }

    /**
     * 检查广告配置是否存在
     * @param adLocation
     * @return
     */
    private fun checkAdConfigAndGetId(adLocation: String): AdCheckInfo {
        LogUtil.logE("checkAdConfigAndGetId=$adLocation")
        // Starts with no id and no limit; each early return hands it back with whatever isLimit
        // was set.
        val adCheckInfo = AdCheckInfo("", false)
        /*如果广告配置为空，认定为没有广告配置。*/
        if (mAdConfig == null) {
            LogUtil.logE("adConfig is null")
            return adCheckInfo
        }

        // Loads or resets the local counts so that the !! reads below find a config.
        createLocalConfigBuffer()

        /*检查当天全局展示次数和点击次数是否达到后台配置的次数*/
        val globalSetting = mAdConfig!!.globalSetting ?: return adCheckInfo
        // Caps are strict: with a server show cap of 10, after the 10th show the local count is
        // 10, 10 < 10 is false and ads are limited; a cap of 0 blocks every ad.
        val isUnderGlobalCap = mLocalAdConfig!!.globalSetting.showCount <
                globalSetting.showCount
                && mLocalAdConfig!!.globalSetting.clickCount <
                globalSetting.clickCount
        LogUtil.logE("isUnderGlobalCap=$isUnderGlobalCap")
        if (!isUnderGlobalCap) {
            adCheckInfo.isLimit = true
            return adCheckInfo
        }

        /*1.从服务器配置中获取id。2.检查本地配置，判断是否达上限*/
        var adSettingItem: AdSettingItem? = null
        // There is no break, so if several items share the location, the last one wins.
        for (item in (mAdConfig?.settings ?: emptyList())) {
            if (item.adLocation == adLocation) {
                adSettingItem = item
            }
        }
        // An unknown location is not limited but gets no id.
        if (adSettingItem == null) {
            adCheckInfo.isLimit = false
            return adCheckInfo
        }
        // A first-time location gets a zero-count entry, which passes any positive per-location
        // cap.
        val adLocal = localConfigItem(adLocation)
        if (!(adLocal.showCount < adSettingItem.showCount
                    && adLocal.clickCount < adSettingItem.clickCount)
        ) {
            adCheckInfo.isLimit = true
            return adCheckInfo
        }

        adCheckInfo.isLimit = false
        // Only the first id entry and its id1 are used.
        adCheckInfo.adid = adSettingItem.adIds[0].id1
        return adCheckInfo
    }

    /**
     * 创建本地配置缓存
     */
    private fun createLocalConfigBuffer() {
        // Counts cached in memory are kept until a day has passed; then they are read back and reset
        // below like any expired buffer.
        if (mLocalAdConfig != null && mLocalAdConfig!!.recordingTime + EXPIRE_TIME >= System.currentTimeMillis()) {
            return
        }
        val configBuffer = PreferencesUtil.getStringValue(
            PreferencesConstant.USER_AD_LOCAL_CONFIG_BUFFER_KEY, ""
        )
        LogUtil.logD("getconfigBuffer=>$configBuffer")
        // An empty stored string means nothing has been saved yet, and unparsable JSON gives a
        // fresh config instead of an exception.
        mLocalAdConfig = if (TextUtils.isEmpty(configBuffer)) {
            AdLocalConfig()
        } else {
            try {
                Gson().fromJson(configBuffer, AdLocalConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
                AdLocalConfig()
            }
        }

        /*缓存时间大于一天，清除缓存*/
        if (mLocalAdConfig!!.recordingTime + EXPIRE_TIME < System.currentTimeMillis()) {
            mLocalAdConfig = AdLocalConfig()
        }
        // Saving right away keeps the stored copy in step with memory, including after a reset.
        saveLocalConfigBuffer()
    }

    /**
     * The local counts of a location. The entry is created on first use, and again when a daily
     * reset has removed it between the check and the count.
     */
    private fun localConfigItem(adLocation: String): AdSettingItem =
        mLocalAdConfig!!.localConfigList.getOrPut(adLocation) { AdSettingItem(ArrayList(), 0, 0, adLocation) }

    /**
     * 保存广告展示数量
     */
    private fun addShowCount(adLocation: String) {
        // Must run before the !! below so that the counts exist and are reset once a day has
        // passed.
        createLocalConfigBuffer()
        // Each show bumps both the global and the per-location count, which checkAdConfigAndGetId
        // compares with the server caps.
        mLocalAdConfig!!.globalSetting.showCount++
        localConfigItem(adLocation).showCount++
        saveLocalConfigBuffer()
    }

    /**
     * 保存广告点击数量
     */
    private fun addClickCount(adLocation: String) {
        createLocalConfigBuffer()
        mLocalAdConfig!!.globalSetting.clickCount++
        localConfigItem(adLocation).clickCount++
        saveLocalConfigBuffer()
    }

    /**
     * 保存本地配置缓存
     */
    private fun saveLocalConfigBuffer() {
        if (mLocalAdConfig == null) {
            return
        }
        // The whole config, global and per-location counts together, is rewritten under one key on
        // each save.
        val configBuffer = Gson().toJson(mLocalAdConfig)
        PreferencesUtil.putValue(
            PreferencesConstant.USER_AD_LOCAL_CONFIG_BUFFER_KEY, configBuffer
        )
    }
}
