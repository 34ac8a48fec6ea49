/*
 * Checks the app-start splash against the config server rule. With the server up, the splash fills
 * its progress bar to 100, asks only for /get_settings, shows the start interstitial and reports
 * its show and close once each. With the server stopped, it still finishes after exactly two GET
 * attempts and starts no other screen. Both tests go through openSplash, which pauses frames so
 * that they advance only as waitRealTime moves the clock.
 */
package com.peldevo.proxy.config

import android.app.Activity
import android.widget.ProgressBar
import com.peldevo.proxy.app
import com.peldevo.proxy.constant.AdLocationConstant
import com.peldevo.proxy.launch
import com.peldevo.proxy.R
import com.peldevo.proxy.reports
import com.peldevo.proxy.stubs.ConfigServerRule
import com.peldevo.proxy.ui.SplashActivity
import com.peldevo.proxy.waitRealTime
import java.util.logging.Handler
import java.util.logging.Logger
import java.util.logging.LogRecord
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf

/** Opens the ad splash for an app start; frames run only as waitRealTime moves the clock, so its 20 s timeout keeps real time. */
fun openSplash(): Activity {
    // Paused before the launch, so no frame runs until waitRealTime steps time forward.
    ShadowChoreographer.setPaused(true)
    val splash = launch(startedBy { SplashActivity.actionStart(it, AdLocationConstant.AD_LOCATION_I_APP_START_DISCONNTECT) })
    // Returns only once the splash has called finish, and the checks below rely on that.
    waitRealTime("the splash to finish") { splash.isFinishing }
    return splash
}

@RunWith(RobolectricTestRunner::class)
class SplashTest {
    @get:Rule val config = ConfigServerRule()

    @Test
    fun showsTheStartInterstitialAndFinishes() {
        val splash = openSplash()
        assertEquals(100, splash.findViewById<ProgressBar>(R.id.progressBar)!!.progress)
        // Strips the method and query from each recorded request, e.g. "GET /get_settings?x=1"
        // becomes "/get_settings". Exactly one settings fetch is allowed.
        assertEquals(listOf("/get_settings"), config.server.requests().map { it.substringAfter(' ').substringBefore('?') })
        closeAdStartedBy(splash)
        for (name in listOf("ad_show", "ad_close")) {
            // single() fails unless each event was reported exactly once, and that report must
            // carry the app-start location.
            assertTrue(name, reports(name).single().contains("ad_location=I_app_start_disconntect"))
        }
    }
}

@RunWith(RobolectricTestRunner::class)
class SplashDownTest {
    @get:Rule val config = ConfigServerRule()

    @Test
    fun triesTwiceWhenTheServerIsDownAndFinishes() {
        // Stopped before the splash opens, so every settings call fails.
        config.stop()
        val tries = mutableListOf<String>()
        val okHttpLog = Logger.getLogger(OkHttpClient::class.java.name) // the app's HttpLoggingInterceptor logs each call here
        okHttpLog.addHandler(object : Handler() {
            override fun publish(record: LogRecord) {
                // Keeps only request lines. The lock guards the list because publish runs on
                // whichever thread makes the call, not on the test thread.
                if (record.message.startsWith("--> GET")) synchronized(tries) { tries += record.message }
            }
            override fun flush() {}
            override fun close() {}
        })
        val splash = openSplash()
        assertEquals(100, splash.findViewById<ProgressBar>(R.id.progressBar)!!.progress)
        // Two identical lines: one first try and one retry, both to the same settings URL.
        assertEquals(List(2) { "--> GET https://config.example/get_settings" }, tries)
        // A failed fetch still ends the splash without starting any further screen.
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
