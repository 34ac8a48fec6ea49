/*
 * Starts the launcher activity and checks the main screen: its bound views, the idle state text,
 * and the splash opened with the app-start ad location. It also checks that FlyService hands out
 * one binder while the main screen is bound, and a new one after that screen is destroyed.
 */
package com.peldevo.proxy.main

import com.peldevo.proxy.app
import com.peldevo.proxy.constant.AdLocationConstant
import com.peldevo.proxy.idle
import com.peldevo.proxy.launcher
import com.peldevo.proxy.R
import com.peldevo.proxy.start
import com.peldevo.proxy.text
import com.peldevo.proxy.ui.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainStartTest {
    @Test
    fun launcherOpensSplashAndFinishingUnbinds() {
        val c = start(launcher)
        val main = c.get()
        assertBound(main)
        assertEquals(app.getString(R.string.tap_to_connect), main.text(R.id.tv_state))
        val splash = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, splash.component!!.className)
        assertEquals(AdLocationConstant.AD_LOCATION_I_APP_START_DISCONNTECT, splash.getStringExtra(SplashActivity.AD_LOCATION_KEY))
        // The main screen's connection keeps the service alive; once it finishes, the next bind meets a new one.
        val binder = flyBinder()
        // The same binder twice, because the main screen's bind keeps the service alive across
        // flyBinder's own bind and unbind.
        assertSame(binder, flyBinder())
        main.finish()
        // Runs the rest of the lifecycle so that the main screen unbinds.
        c.pause().stop().destroy()
        idle()
        // A new binder means the service was destroyed and created again.
        assertNotSame(binder, flyBinder())
    }
}
