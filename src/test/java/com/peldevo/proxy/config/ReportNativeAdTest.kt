/*
 * Native ad tests. Both report screens must show one NativeAdView and replace it with a new one
 * after a click without finishing. Two callers load the same failing slot, and only the newer
 * caller hears the result.
 */
package com.peldevo.proxy.config

import android.widget.FrameLayout
import com.google.android.gms.ads.nativead.NativeAdView
import com.peldevo.proxy.idle
import com.peldevo.proxy.launch
import com.peldevo.proxy.R
import com.peldevo.proxy.stubs.ConfigServerRule
import com.peldevo.proxy.ui.activity.DisconnectedReportActivity
import com.peldevo.proxy.ui.activity.MainActivity
import com.peldevo.proxy.viewmodel.ad.format.NativeAdImpl
import com.peldevo.proxy.viewmodel.ad.format.OnAdLoadListener
import com.peldevo.proxy.waitRealTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ReportNativeAdTest {
    @get:Rule val config = ConfigServerRule()

    @Test
    fun reportsShowASmallNativeAdAndReplaceItWhenClicked() {
        val connected = openConnectedReport()
        // The disconnected report is opened with the report request code, as the main screen
        // would.
        val disconnected = launch(startedBy { DisconnectedReportActivity.actionStart(it, MainActivity.REQUEST_REPORT) })
        for (screen in listOf(connected, disconnected)) {
            val container = screen.findViewById<FrameLayout>(R.id.fl_ad_container)!!
            waitRealTime("a native ad on $screen") { container.childCount == 1 }
            val ad = container.getChildAt(0)
            assertTrue(ad is NativeAdView)
            ad.performClick()
            // The new view must be a different object in the same single slot.
            waitRealTime("a new native ad on $screen") { container.childCount == 1 && container.getChildAt(0) !== ad }
            // Clicking the ad must not close the report screen.
            assertFalse(screen.isFinishing)
        }
    }

    @Test
    fun failedLoadIsRetriedForTheNewestCaller() {
        val calls = mutableListOf<String>()
        // Each listener records its events in call order under its own name.
        fun caller(name: String) = object : OnAdLoadListener {
            override fun onAdLoading() { calls += "$name loading" }
            override fun onAdComplete(state: Boolean, msg: String, errorCode: Int) { calls += "$name $state" }
        }
        // The ads stand-in fails an empty ad id with an invalid-request error, which is retried once.
        NativeAdImpl.getINSTANCE().prepareLoad("N_retry", "", caller("first"))
        NativeAdImpl.getINSTANCE().prepareLoad("N_retry", "", caller("second"))
        idle()
        // The first caller sees only its loading event; the retry's failure goes to the second
        // caller alone.
        assertEquals(listOf("first loading", "second loading", "second false"), calls)
    }
}
