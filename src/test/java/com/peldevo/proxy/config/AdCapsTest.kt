package com.peldevo.proxy.config

import android.app.Activity
import android.os.SystemClock
import com.peldevo.proxy.app
import com.peldevo.proxy.bean.AdGlobalSetting
import com.peldevo.proxy.bean.AdLocalConfig
import com.peldevo.proxy.bean.AdSettingItem
import com.peldevo.proxy.click
import com.peldevo.proxy.constant.AdLocationConstant
import com.peldevo.proxy.R
import com.peldevo.proxy.idle
import com.peldevo.proxy.stubs.ConfigServerRule
import com.peldevo.proxy.utils.AdLoadUtil
import com.peldevo.proxy.waitRealTime
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf

/**
 * The ad location whose counts these tests read and preset.
 */
private const val ADD_TIME = AdLocationConstant.AD_LOCATION_I_ADD_TIME_DETAIL

/** Taps add time on the connected report and waits for its interstitial to start. */
private fun addTimeAgain(report: Activity, click: Boolean) {
    report.click(R.id.fl_add_time)
    // peekNextStartedActivity leaves the intent in place, so closeAdStartedBy can still take it.
    waitRealTime("the add-time interstitial") { shadowOf(report).peekNextStartedActivity() != null }
    closeAdStartedBy(report, click)
}

/**
 * Ad frequency caps, checked through the counts saved in preferences. Screens are opened against
 * the config server rule, and each interstitial is closed by hand after it starts. One class moves
 * Robolectric's clock past a day to check the daily reset, one presets the global click count at
 * its limit, and one cancels a config load halfway.
 */
@RunWith(RobolectricTestRunner::class)
class AdCapsTest {
    @get:Rule val config = ConfigServerRule()

    @Test
    fun addTimeAdsAreCountedUntilTheLocationShowLimit() {
        val report = openConnectedReport()
        addTimeAgain(report, true)
        // One clicked show plus two plain shows reach the location's limit of three.
        repeat(2) { addTimeAgain(report, false) } // show_lm of I_add_time_detail is 3
        // A fourth tap gives the limit toast instead of starting another ad.
        val limit = toastOf { report.click(R.id.fl_add_time) }
        assertEquals(app.getString(R.string.add_time_limit), limit)
        assertNull(shadowOf(report).nextStartedActivity)
        val saved = savedAdCounts()
        val location = saved.localConfigList[ADD_TIME]!!
        assertEquals(3 to 1, location.showCount to location.clickCount)
        // The global show count must equal the sum of all location show counts.
        assertEquals(saved.localConfigList.values.sumOf { it.showCount }, saved.globalSetting.showCount)
        assertEquals(1, saved.globalSetting.clickCount)
    }
}

/** The ad counts read Robolectric's clock here (System.currentTimeMillis is its uptime), so the test can move it on. */
@Config(instrumentedPackages = ["com.peldevo.proxy.viewmodel.ad.AdViewModel", "com.peldevo.proxy.bean.AdLocalConfig"])
@RunWith(RobolectricTestRunner::class)
class AdCapsNextDayTest {
    @get:Rule val config = ConfigServerRule()

    @Test
    fun countsStartAgainADayLaterInTheRunningApp() {
        val start = SystemClock.uptimeMillis()
        // Presets the location at three shows and three clicks, global counts at 100 shows and 50
        // clicks, recorded at the current clock.
        saveAdCounts(AdLocalConfig(hashMapOf(ADD_TIME to AdSettingItem(listOf(), 3, 3, ADD_TIME)), AdGlobalSetting(100, 50), start))
        val report = openConnectedReport()
        assertEquals(app.getString(R.string.add_time_limit), toastOf { report.click(R.id.fl_add_time) })
        // A day and a minute later the saved counts are out of date.
        assertTrue(SystemClock.setCurrentTimeMillis(start + 24 * 60 * 60 * 1000L + 60_000))
        addTimeAgain(report, false)
        val saved = savedAdCounts()
        // After the day passes, both location and global counts start again, so one show and no
        // clicks remain even though 100 shows and 50 clicks were preset.
        assertEquals(1 to 0, saved.localConfigList[ADD_TIME]!!.let { it.showCount to it.clickCount })
        assertEquals(saved.localConfigList.values.sumOf { it.showCount } to 0, saved.globalSetting.let { it.showCount to it.clickCount })
        assertTrue(saved.recordingTime > start + 24 * 60 * 60 * 1000L)
    }
}

@RunWith(RobolectricTestRunner::class)
class AdGlobalCapTest {
    @get:Rule val config = ConfigServerRule()

    @Test
    fun globalClickLimitStopsTheStartAd() {
        // Zero shows but 50 clicks puts the global click count exactly at its limit.
        saveAdCounts(AdLocalConfig(globalSetting = AdGlobalSetting(0, 50))) // click_lm of global_settings is 50
        val splash = openSplash()
        assertNull(shadowOf(splash).nextStartedActivity)
        // No start ad was opened, so the show count stays 0.
        assertEquals(0, savedAdCounts().globalSetting.showCount)
    }
}

@RunWith(RobolectricTestRunner::class)
class AdConfigCancelTest {
    @get:Rule val config = ConfigServerRule()

    @Test
    fun loadCancelledDuringTheRequestLetsTheNextLoadRun() {
        var delivered = 0
        AdLoadUtil.subscribeState { delivered++ }
        val scope = MainScope()
        // A single idle lets the load begin its request before the scope is cancelled.
        val cancelled = scope.launch { AdLoadUtil.loadConfig() }
        idle()
        scope.cancel()
        waitRealTime("the cancelled load") { cancelled.isCompleted }
        // The cancelled load finishes without delivering any state.
        assertEquals(0, delivered)
        MainScope().launch { AdLoadUtil.loadConfig() }
        // A new load still runs and delivers exactly once.
        waitRealTime("the next load") { delivered == 1 }
    }
}
