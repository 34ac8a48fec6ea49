package com.peldevo.proxy.config

import android.app.Activity
import android.content.Intent
import android.view.ViewGroup
import com.google.android.gms.ads.AdActivity
import com.google.gson.Gson
import com.peldevo.proxy.app
import com.peldevo.proxy.bean.AdLocalConfig
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.constant.PreferencesConstant
import com.peldevo.proxy.idle
import com.peldevo.proxy.launch
import com.peldevo.proxy.R
import com.peldevo.proxy.toast
import com.peldevo.proxy.ui.activity.ConnectedReportActivity
import com.peldevo.proxy.utils.PreferencesUtil
import com.peldevo.proxy.viewmodel.ad.AdAction
import com.peldevo.proxy.viewmodel.ad.AdEvent
import com.peldevo.proxy.viewmodel.ad.AdViewModel
import com.peldevo.proxy.viewmodel.fly.FlyViewModel
import com.peldevo.proxy.waitRealTime
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The text of the toast that [action] leads to. */
fun toastOf(action: () -> Unit): String {
    ShadowToast.reset()
    action()
    waitRealTime("a toast") { toast() != null }
    return toast()!!
}

/** The intent that the app's [start] call starts from a plain host activity. */
fun startedBy(start: (Activity) -> Unit): Intent {
    val host = Robolectric.buildActivity(Activity::class.java).setup().get()
    start(host)
    return shadowOf(host).nextStartedActivity
}

/** Fetches the ad config the way the splash does at launch. */
fun loadAdConfig() {
    val model = AdViewModel()
    var loaded = false
    model.subscribeEvent { if (it is AdEvent.RequestAdConfigEvent) loaded = it.isSuccess }
    model.sendAction(AdAction.RequestAdSetting)
    waitRealTime("the ad config") { loaded }
}

/** The connected-report screen for a session on the first US server, with the ad config loaded. */
fun openConnectedReport(): Activity {
    FlyViewModel.INSTANCE.mProxyConfig = FlyConfig("127.0.0.1", 18381, "Uq7kLm2pRx9w", "US", "United States", 1, 0)
    loadAdConfig()
    return launch(startedBy { ConnectedReportActivity.actionStart(it) })
}

/** Opens the interstitial stand-in that [from] started, clicks the ad if [click], then closes it. */
fun closeAdStartedBy(from: Activity, click: Boolean = false) {
    val intent = shadowOf(from).nextStartedActivity
    assertEquals(AdActivity::class.java.name, intent.component!!.className)
    val ad = Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
    val root = ad.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup
    if (click) root.getChildAt(0).performClick()
    root.getChildAt(1).performClick()
    idle()
}

fun savedAdCounts(): AdLocalConfig = Gson().fromJson(
    PreferencesUtil.getStringValue(PreferencesConstant.USER_AD_LOCAL_CONFIG_BUFFER_KEY), AdLocalConfig::class.java
)

fun saveAdCounts(counts: AdLocalConfig) =
    PreferencesUtil.putValue(PreferencesConstant.USER_AD_LOCAL_CONFIG_BUFFER_KEY, Gson().toJson(counts))
