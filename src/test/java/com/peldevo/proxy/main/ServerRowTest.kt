/*
 * A Robolectric test of the main screen's server row. With one saved server, the row first shows
 * the smart-connect flag and label. After picking list row 1 it shows the German flag and name,
 * and after picking row 0 it shows smart connect again. For each choice, pick clicks the row,
 * opens the list activity from the recorded intent, clicks a row, and hands the list's result back
 * to MainActivity. It then declines the VPN consent request that follows, so the state text stays
 * at tap-to-connect. The saved list is written through PreferencesUtil before the main screen
 * opens.
 */
package com.peldevo.proxy.main

import android.app.Activity
import android.net.VpnService
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.Gson
import com.peldevo.proxy.app
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.click
import com.peldevo.proxy.idle
import com.peldevo.proxy.launch
import com.peldevo.proxy.openMain
import com.peldevo.proxy.R
import com.peldevo.proxy.text
import com.peldevo.proxy.ui.activity.MainActivity
import com.peldevo.proxy.utils.PreferencesUtil
import com.peldevo.proxy.utils.RegionUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ServerRowTest {
    /**
     * This is the only saved server, and the test expects it at list row 1.
     */
    private val germany = FlyConfig("10.0.0.1", 8388, "pw", "DE", "Germany", 1, 0)

    /** Picks a row of the server list opened from the server row; a choice while not connected asks for VPN consent. */
    private fun pick(main: MainActivity, row: Int) {
        // Clearing earlier recorded starts means the next start read below is the one caused by
        // this click.
        shadowOf(app).clearNextStartedActivities()
        main.click(R.id.ll_server)
        val request = shadowOf(main).nextStartedActivityForResult
        assertEquals(MainActivity.REQUEST_SERVER, request.requestCode)
        val list = launch(request.intent)
        list.findViewById<RecyclerView>(R.id.recyclerView)!!.getChildAt(row).performClick()
        // The two activities are not linked under Robolectric, so the list's result code and
        // intent are passed to the main activity by hand.
        shadowOf(main).receiveResult(request.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        // Running the queued main-looper work records the consent request that follows the choice
        // before it is read.
        idle()
        val consent = shadowOf(main).nextStartedActivityForResult
        assertEquals(MainActivity.REQUEST_VPN, consent.requestCode)
        // VpnService.prepare gives a non-null intent only while consent is missing, so this check
        // also shows that consent has not been given yet.
        assertTrue(consent.intent.filterEquals(VpnService.prepare(main)))
        // Without RESULT_OK nothing connects: the service would report CONNECTING at once.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertEquals(app.getString(R.string.tap_to_connect), main.text(R.id.tv_state))
    }

    private fun assertRow(main: MainActivity, flag: Int, name: String) {
        // This compares resource ids rather than pixels: createdFromResId is the id the drawable
        // was loaded from.
        assertEquals(flag, shadowOf(main.findViewById<android.widget.ImageView>(R.id.iv_region)!!.drawable).createdFromResId)
        assertEquals(name, main.text(R.id.tv_region))
    }

    @Test
    fun serverRowShowsTheChoiceAndAsksForConsent() {
        PreferencesUtil.putValue("user_config_buffer", Gson().toJson(listOf(germany)))
        val main = openMain()
        assertRow(main, R.drawable.region_flag_smart, app.getString(R.string.smart_connect))
        pick(main, 1)
        assertEquals(R.drawable.region_flag_de, RegionUtil.getRegionIcon(main, "DE"))
        assertRow(main, R.drawable.region_flag_de, "Germany")
        pick(main, 0)
        assertRow(main, R.drawable.region_flag_smart, app.getString(R.string.smart_connect))
    }
}
