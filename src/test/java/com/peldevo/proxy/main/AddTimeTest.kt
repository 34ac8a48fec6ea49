package com.peldevo.proxy.main

import com.google.android.gms.ads.AdActivity
import com.peldevo.proxy.aidl.IFlyService
import com.peldevo.proxy.app
import com.peldevo.proxy.bean.UserAdConfig
import com.peldevo.proxy.click
import com.peldevo.proxy.constant.AdLocationConstant
import com.peldevo.proxy.idle
import com.peldevo.proxy.launch
import com.peldevo.proxy.openMain
import com.peldevo.proxy.R
import com.peldevo.proxy.toast
import com.peldevo.proxy.ui.dialog.AddTimeDialog
import com.peldevo.proxy.utils.AdLoadUtil
import com.peldevo.proxy.utils.PreferencesUtil
import com.peldevo.proxy.waitRealTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AddTimeTest {
    @Test
    fun addTimeWhileNotConnected() {
        // A config fetched on an earlier run: one add-time ad a day on the main screen.
        PreferencesUtil.putValue("user_ad_config_buffer", """{"ad_settings":[{"ad_ids":[{"id1":"unit-1"}],
            "show_lm":1,"click_lm":1,"ad_location":"I_add_time_main"}],"global_settings":{"show_lm":9,"click_lm":9}}""")
        val main = openMain()
        val splash = shadowOf(app).nextStartedActivity
        // No ad config yet: AddTime goes straight out, and FlyViewModel keeps it from the service while not connected.
        main.click(R.id.fl_add_time)
        assertNull(toast())
        // The splash asks for the ad config; with no config server the cached one is delivered.
        var config: UserAdConfig? = null
        AdLoadUtil.subscribeState { config = it }
        launch(splash)
        waitRealTime("the ad config") { config != null }
        // Each ad shown counts against the day's cap (the server's, if one answered).
        val cap = config!!.settings!!.first { it.adLocation == AdLocationConstant.AD_LOCATION_I_ADD_TIME_MAIN }.showCount
        repeat(cap) {
            shadowOf(app).clearNextStartedActivities()
            main.click(R.id.fl_add_time)
            idle(100)
            val ad = shadowOf(app).nextStartedActivity
            assertEquals(AdActivity::class.java.name, ad.component!!.className)
            launch(ad).finish()
            idle()
        }
        assertNull(toast())
        main.click(R.id.fl_add_time)
        assertEquals(app.getString(R.string.add_time_limit), toast())
        assertEquals(0L, IFlyService.Stub.asInterface(flyBinder()).totalTime)
        assertFalse(ShadowDialog.getShownDialogs().any { it is AddTimeDialog })
    }
}
