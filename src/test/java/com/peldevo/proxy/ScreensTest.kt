/*
 * Launches each listed activity through its manifest entry up to resumed, then passes it to
 * assertBound. The splash gets the app-start ad location extra.
 */
package com.peldevo.proxy

import android.content.Intent
import com.peldevo.proxy.constant.AdLocationConstant
import com.peldevo.proxy.main.assertBound
import com.peldevo.proxy.ui.SplashActivity
import com.peldevo.proxy.ui.activity.ConnectedReportActivity
import com.peldevo.proxy.ui.activity.DisconnectedReportActivity
import com.peldevo.proxy.ui.activity.PolicyActivity
import com.peldevo.proxy.ui.activity.ServerListActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScreensTest {
    /**
     * Without an extra, the ad location key is put with a null value.
     */
    private fun open(cls: Class<*>, extra: String? = null) =
        assertBound(launch(Intent(app, cls).putExtra(SplashActivity.AD_LOCATION_KEY, extra)))

    @Test
    fun splash() = open(SplashActivity::class.java, AdLocationConstant.AD_LOCATION_I_APP_START_DISCONNTECT)

    @Test
    fun serverList() = open(ServerListActivity::class.java)

    @Test
    fun policy() = open(PolicyActivity::class.java)

    @Test
    fun connectedReport() = open(ConnectedReportActivity::class.java)

    @Test
    fun disconnectedReport() = open(DisconnectedReportActivity::class.java)
}
