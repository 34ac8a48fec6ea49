/*
 * Runs connection sessions end to end on ConnectFixture: auto-connect skipping a server with a
 * wrong password, traffic rates shown in the notification and report screen, disconnect through
 * the confirm dialog, and adding time while connected. Each test calls connect() first, drives
 * traffic with socksEcho or with taps, then reads results from the recorded FlyEvents (remains,
 * speeds), the written shadowsocks.conf, the helper process list and the report activities. The
 * timing checks assume a 42-minute session, both in the countdown bounds and in the disconnected
 * report's elapsed time.
 */
package com.peldevo.proxy.connect

import android.os.SystemClock
import android.text.format.Formatter
import android.view.View
import android.widget.TextView
import com.peldevo.proxy.app
import com.peldevo.proxy.click
import com.peldevo.proxy.idle
import com.peldevo.proxy.launch
import com.peldevo.proxy.R
import com.peldevo.proxy.reports
import com.peldevo.proxy.text
import com.peldevo.proxy.ui.activity.ConnectedReportActivity
import com.peldevo.proxy.ui.activity.DisconnectedReportActivity
import com.peldevo.proxy.utils.TimerUtil
import com.peldevo.proxy.viewmodel.fly.FlyEvent
import com.peldevo.proxy.waitFrozen
import java.io.File
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/**
 * Bytes sent each way by socksEcho. The traffic totals must end at exactly this count.
 */
private const val SIZE = 40_000L

class AutoConnectTest : ConnectFixture() {
    @Test
    fun autoConnectSkipsServerAnsweringNothingValid() {
        // The first entry has the corrupted password and the second is the good one, from
        // ConnectFixture's default cachedList.
        val (bad, good) = cachedList()
        connect()
        val fails = reports("testing_fail")
        assertEquals(1, fails.size)
        // Only the bad server fails, and its report carries the port but no password field.
        assertTrue(fails[0], "server_port=${bad.mServerPort}" in fails[0] && "server_pwd" !in fails[0])
        // The config written for the local socks helper must name the good server, which shows the
        // bad one was skipped.
        val conf = JSONObject(File(app.noBackupFilesDir, "shadowsocks.conf").readText())
        assertEquals(listOf(good.mServerName, good.mServerPort, good.mPassword),
            listOf(conf.getString("server"), conf.getInt("server_port"), conf.getString("password")))
        // Sorted so the check does not depend on start order. Exactly one of each helper must run.
        assertEquals(listOf("libsslocal.so", "libtun2socks.so"), helpers().map { it.first }.sorted())
        assertEquals(app.getString(R.string.app_name), notification()!!.extras.getString("android.title"))
        assertEquals(good.mRegionName, main.text(R.id.tv_region))
        assertNotNull(opened(ConnectedReportActivity::class.java))
        val first = remains().single()
        // The first countdown value lies in the last second before 42 minutes: 2,519,001 to
        // 2,520,000 ms.
        assertTrue("$first", first in 41 * 60_000L + 59_001..42 * 60_000L)
        assertEquals(TimerUtil.formatRemainTime(first), main.text(R.id.tv_duration))
        idle(1000)
        // One second of clock gives exactly one more CountDownEvent, 1000 ms lower.
        assertEquals(listOf(first, first - 1000), remains())
        assertEquals(TimerUtil.formatRemainTime(first - 1000), main.text(R.id.tv_duration))
    }
}

class TrafficSpeedTest : ConnectFixture() {
    @Test
    fun trafficThroughSocksPortShowsRates() {
        connect()
        // Launches the report screen that connect started, so its views can be read.
        val report = launch(opened(ConnectedReportActivity::class.java)!!)
        assertEquals(cachedList()[1].mRegionName, report.text(R.id.tv_region))
        socksEcho(SIZE.toInt())
        var txShown = false
        var rxShown = false
        // Each pass steps the clock one second and reads the latest SpeedChangeEvent. The loop
        // ends only after tx and rx have each shown a non-zero rate at some point and both totals
        // equal SIZE.
        waitFrozen("non-zero rates and totals of $SIZE bytes each way") {
            idle(1000)
            val s = speeds().last()
            if (s.mTxRate > 0 || s.mRxRate > 0) {
                // Whenever a rate is non-zero, the notification text and the report's rate fields
                // must match the same sample. The report lists download (rx) before upload (tx).
                assertEquals(speedText(s), notification()!!.extras.getCharSequence("android.text").toString())
                assertEquals(listOf(s.mRxRate, s.mTxRate).map { Formatter.formatFileSize(app, it) + "/s" },
                    listOf(report.text(R.id.tv_download), report.text(R.id.tv_upload)))
                txShown = txShown || s.mTxRate > 0
                rxShown = rxShown || s.mRxRate > 0
            }
            txShown && rxShown && s.mTxTotal == SIZE && s.mRxTotal == SIZE
        }
        assertEquals(TimerUtil.formatRemainTime(remains().last()), report.text(R.id.tv_remain_time))
        assertFalse(report.isFinishing)
        // The back icon must finish the report screen.
        report.click(R.id.iv_back)
        assertTrue(report.isFinishing)
    }
}

class DisconnectTest : ConnectFixture() {
    @Test
    fun disconnectThroughDialogEndsSessionAndReports() {
        connect()
        socksEcho(SIZE.toInt())
        // Totals are awaited so that the disconnected report below has known byte counts.
        waitFrozen("traffic totals") { idle(1000); speeds().last().let { it.mTxTotal == SIZE && it.mRxTotal == SIZE } }
        // Before the disconnect, both helpers and both service threads run and the tunnel file is
        // open.
        assertEquals(2, helpers().size)
        assertEquals(2, serviceThreads().size)
        assertTrue(tunnelOpen())
        // The last remaining time before the tap, used to derive the elapsed time the report
        // shows.
        val remain = remains().last()
        main.click(R.id.fl_connect)
        // A tap while connected shows a confirm dialog, and its OK ends the session.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok)!!.performClick()
        idle()
        assertEquals(app.getString(R.string.tap_to_connect), main.text(R.id.tv_state))
        assertFalse(tunnelOpen())
        // Helpers and threads are given time to end, unlike the tunnel, which is checked right
        // after idle.
        waitFrozen("helpers and service threads ended") { helpers().isEmpty() && serviceThreads().isEmpty() }
        val report = launch(opened(DisconnectedReportActivity::class.java)!!)
        // Elapsed time is the 42-minute session minus the remaining time: a remain of 2,515,000 ms
        // gives 5,000 ms shown.
        assertEquals(TimerUtil.formatRemainTime(42 * 60_000L - remain), report.text(R.id.tv_remain_time))
        assertEquals(Formatter.formatFileSize(app, SIZE), report.text(R.id.tv_download_total))
        assertEquals(Formatter.formatFileSize(app, SIZE), report.text(R.id.tv_upload_total))
    }
}

class AddTimeTest : ConnectFixture() {
    @Test
    fun addTimeWhileConnectedGrowsRemainingTime() {
        connect()
        val before = remains().last()
        // Taken before the click, so the check can allow for the time the countdown ran meanwhile.
        val start = SystemClock.elapsedRealtime()
        main.click(R.id.fl_add_time)
        val minutes = events.filterIsInstance<FlyEvent.AddTimeEvent>().single().time
        assertTrue("$minutes", minutes in 30..90)
        val after = remains().last()
        val added = minutes * 60_000L
        // After must equal before plus the added minutes, less at most the elapsed time. For
        // example, before 2,500,000 with 30 min (1,800,000) added and 200 ms elapsed gives
        // 4,299,800..4,300,000.
        assertTrue("$before + $added -> $after", after in before + added - (SystemClock.elapsedRealtime() - start)..before + added)
        assertEquals(TimerUtil.formatRemainTime(after), main.text(R.id.tv_duration))
        // The tips dialog quotes the same minute count.
        assertEquals(app.getString(R.string.add_time_tips, minutes),
            ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_tips)!!.text.toString())
    }
}
