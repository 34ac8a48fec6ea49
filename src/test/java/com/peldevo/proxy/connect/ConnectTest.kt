package com.peldevo.proxy.connect

import android.os.SystemClock
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import com.peldevo.proxy.R
import com.peldevo.proxy.ui.activity.ConnectedReportActivity
import com.peldevo.proxy.ui.activity.DisconnectedReportActivity
import com.peldevo.proxy.utils.TimerUtil
import com.peldevo.proxy.viewmodel.fly.FlyEvent
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

private const val SIZE = 40_000L

class AutoConnectTest : ConnectFixture() {
    @Test
    fun autoConnectSkipsServerAnsweringNothingValid() {
        val (bad, good) = cachedList()
        connect()
        val fails = ShadowLog.getLogsForTag("STReport").map { it.msg }.filter { it.startsWith("testing_fail ") }
        assertEquals(1, fails.size)
        assertTrue(fails[0], "server_port=${bad.mServerPort}" in fails[0] && "server_pwd=${bad.mPassword}" in fails[0])
        val conf = JSONObject(File(app.noBackupFilesDir, "shadowsocks.conf").readText())
        assertEquals(listOf(good.mServerName, good.mServerPort, good.mPassword),
            listOf(conf.getString("server"), conf.getInt("server_port"), conf.getString("password")))
        assertEquals(listOf("libsslocal.so", "libtun2socks.so"), helpers().map { it.first }.sorted())
        assertEquals(app.getString(R.string.app_name), notification()!!.extras.getString("android.title"))
        assertEquals(good.mRegionName, text(R.id.tv_region))
        assertNotNull(opened(ConnectedReportActivity::class.java))
        val first = remains().single()
        assertTrue("$first", first in 41 * 60_000L + 59_001..42 * 60_000L)
        assertEquals(TimerUtil.formatRemainTime(first), text(R.id.tv_duration))
        idleFor(1000)
        assertEquals(listOf(first, first - 1000), remains())
        assertEquals(TimerUtil.formatRemainTime(first - 1000), text(R.id.tv_duration))
    }
}

class TrafficSpeedTest : ConnectFixture() {
    @Test
    fun trafficThroughSocksPortShowsRates() {
        connect()
        socksEcho(SIZE.toInt())
        var txShown = false
        var rxShown = false
        waitUntil("non-zero rates and totals of $SIZE bytes each way") {
            idleFor(1000)
            val s = speeds().last()
            if (s.mTxRate > 0 || s.mRxRate > 0) {
                assertEquals(speedText(s), notification()!!.extras.getCharSequence("android.text").toString())
                txShown = txShown || s.mTxRate > 0
                rxShown = rxShown || s.mRxRate > 0
            }
            txShown && rxShown && s.mTxTotal == SIZE && s.mRxTotal == SIZE
        }
    }
}

class DisconnectTest : ConnectFixture() {
    @Test
    fun disconnectThroughDialogEndsSessionAndReports() {
        connect()
        socksEcho(SIZE.toInt())
        waitUntil("traffic totals") { idleFor(1000); speeds().last().let { it.mTxTotal == SIZE && it.mRxTotal == SIZE } }
        assertEquals(2, helpers().size)
        assertEquals(2, serviceThreads().size)
        assertTrue(tunnelOpen())
        val remain = remains().last()
        click(R.id.fl_connect)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok)!!.performClick()
        idle()
        assertEquals(app.getString(R.string.tap_to_connect), text(R.id.tv_state))
        assertFalse(tunnelOpen())
        waitUntil("helpers and service threads ended") { helpers().isEmpty() && serviceThreads().isEmpty() }
        val report = Robolectric.buildActivity(DisconnectedReportActivity::class.java,
            opened(DisconnectedReportActivity::class.java)).setup().get()
        idle()
        assertEquals(TimerUtil.formatRemainTime(42 * 60_000L - remain), text(R.id.tv_remain_time, report))
        assertEquals(Formatter.formatFileSize(app, SIZE), text(R.id.tv_download_total, report))
        assertEquals(Formatter.formatFileSize(app, SIZE), text(R.id.tv_upload_total, report))
    }
}

class AddTimeTest : ConnectFixture() {
    @Test
    fun addTimeWhileConnectedGrowsRemainingTime() {
        connect()
        val before = remains().last()
        val start = SystemClock.elapsedRealtime()
        click(R.id.fl_add_time)
        idle()
        val minutes = events.filterIsInstance<FlyEvent.AddTimeEvent>().single().time
        assertTrue("$minutes", minutes in 30..90)
        val after = remains().last()
        val added = minutes * 60_000L
        assertTrue("$before + $added -> $after", after in before + added - (SystemClock.elapsedRealtime() - start)..before + added)
        assertEquals(TimerUtil.formatRemainTime(after), text(R.id.tv_duration))
        assertEquals(app.getString(R.string.add_time_tips, minutes),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_tips)!!.text.toString())
    }
}
