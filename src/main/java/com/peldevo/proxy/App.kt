/*
 * Application class that does its setup only in the main process: it starts the mobile ads SDK,
 * referral tracking and the analytics SDK, stores the first-launch time once, and registers the ad
 * lifecycle callbacks. The "#initApp" analytics timer is started at the end of initSt and ended
 * after the callbacks are registered, so initSt must run before trackTimerEnd.
 */
package com.peldevo.proxy

import android.app.Application
import android.content.Context

import com.peldevo.proxy.constant.PreferencesConstant
import com.peldevo.proxy.utils.AdLifecycleUtil
import com.peldevo.proxy.utils.PreferencesUtil
import com.peldevo.proxy.utils.ReferUtil
import com.peldevo.proxy.utils.ThreadUtil
import com.google.android.gms.ads.MobileAds
import com.xox.ad.STAdReport
import com.xox.analytics.OnDataTowerIdListener
import com.xox.analytics.ST
import com.xox.analytics.STAnalytics
import com.xox.analytics.STAnalyticsUtils
import com.peldevo.proxy.utils.LogUtil

class App : Application() {

    companion object {
        /**
         * Assigned first thing in onCreate, so reading it before Application.onCreate throws
         * UninitializedPropertyAccessException.
         */
        lateinit var mApp: Application
    }

    override fun onCreate() {
        super.onCreate()
        mApp = this
        // Other processes of the app also create App, but they only set mApp and skip all SDK and
        // preference setup.
        if (ThreadUtil.isInMainProcess(this)) {
            MobileAds.initialize(this) { }
            ReferUtil.init(this)
            initSt()

            //记录安装时间
            val spInstallTime = PreferencesUtil.getLongValue(PreferencesConstant.INSTALL_TIME_KEY, 0L)
            // A stored value of 0 or less means the time was never written, so the install time is
            // saved only on the first main-process launch and never overwritten.
            if (spInstallTime <= 0L) {
                PreferencesUtil.putValue(PreferencesConstant.INSTALL_TIME_KEY, System.currentTimeMillis())
            }
            // 初始化监听器
            registerActivityLifecycleCallbacks(AdLifecycleUtil)
            STAnalyticsUtils.trackTimerEnd("#initApp")
        }
    }

    private fun initSt() {
        STAdReport.generateUUID()
        // 初始化
        ST.initSDK(
            mContext = this,
            appName = "YOUR_ST_APP_ID",
            url = "https://report.analytics.example",
            channelName = "gp",
            isDebug = false,
            2
        )
        STAnalytics.getDataTowerId(object : OnDataTowerIdListener {
            override fun onDataTowerIdCompleted(dataTowerId: String) {
                LogUtil.logD("DataTowerId: $dataTowerId")
            }
        })
        STAnalyticsUtils.trackTimerStart("#initApp")
    }
}
