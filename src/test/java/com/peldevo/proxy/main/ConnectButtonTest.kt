/*
 * Checks the connect button with an empty cached server list. The first tap asks for VPN consent
 * with REQUEST_VPN, and a cancelled answer toasts nothing. After consent, the empty list gives the
 * no-config toast while the state stays idle.
 */
package com.peldevo.proxy.main

import android.app.Activity
import com.peldevo.proxy.app
import com.peldevo.proxy.click
import com.peldevo.proxy.idle
import com.peldevo.proxy.openMain
import com.peldevo.proxy.R
import com.peldevo.proxy.text
import com.peldevo.proxy.toast
import com.peldevo.proxy.ui.activity.MainActivity
import com.peldevo.proxy.utils.PreferencesUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ConnectButtonTest {
    @Test
    fun connectAsksForConsentFirstAndToastsWithoutServers() {
        // A refresh that found no servers leaves an empty cached list.
        PreferencesUtil.putValue("user_config_buffer", "[]")
        val main = openMain()
        // Cleared so that activities openMain started do not mix with later ones.
        shadowOf(app).clearNextStartedActivities()
        main.click(R.id.fl_connect)
        val consent = shadowOf(main).nextStartedActivityForResult
        assertEquals(MainActivity.REQUEST_VPN, consent.requestCode)
        // A cancelled consent ends the attempt silently.
        shadowOf(main).receiveResult(consent.intent, Activity.RESULT_CANCELED, null)
        idle()
        assertNull(toast())
        main.click(R.id.fl_connect)
        // The second tap asks again, and this time consent is granted.
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(app.getString(R.string.no_config), toast())
        assertEquals(app.getString(R.string.tap_to_connect), main.text(R.id.tv_state))
    }
}
