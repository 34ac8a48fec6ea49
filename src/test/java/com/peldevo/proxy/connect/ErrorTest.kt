/*
 * Drives connection attempts that must end down. connectEndsInError taps connect, waits for the
 * error state and expects the toast to append the given code in parentheses. It then requires that
 * no service thread or helper process remains. Three tests each break one step first: no reachable
 * server (3007), the local socks helper library absent (3004), and a directory at the config path
 * (3003). Two more stop the session while its only server is being probed, and let the 42-minute
 * timer run out.
 */
package com.peldevo.proxy.connect

import com.peldevo.proxy.app
import com.peldevo.proxy.idle
import com.peldevo.proxy.R
import com.peldevo.proxy.text
import com.peldevo.proxy.toast
import com.peldevo.proxy.ui.activity.DisconnectedReportActivity
import com.peldevo.proxy.viewmodel.fly.FlyAction
import com.peldevo.proxy.viewmodel.fly.FlyViewModel
import com.peldevo.proxy.waitFrozen
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** Taps connect until error [code] shows, then checks that the session left no service thread or helper behind. */
private fun ConnectFixture.connectEndsInError(code: Int) {
    connect(R.string.connect_state_error)
    // For example, the error string followed by " (3007)".
    assertEquals(app.getString(R.string.connect_state_error) + " ($code)", toast())
    // Threads are waited for, then helpers are checked once.
    waitFrozen("service threads ended") { serviceThreads().isEmpty() }
    assertTrue(helpers().isEmpty())
}

class NoServerAnswersTest : ConnectFixture() {
    @Test
    fun noServerAnsweringGives3007() {
        // All stub servers are closed before the tap, so no probe gets an answer.
        proxies.close()
        connectEndsInError(3007)
    }
}

/** The only server answers its probe only after the stop, then the session must stay down. */
class StopWhileTestingTest : ConnectFixture() {
    /**
     * Accepts one probe. The 20 s timeout bounds accept if no probe arrives.
     */
    private val slow = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).apply { soTimeout = 20_000 }

    /**
     * Points the single server at the slow socket, so its probe hangs until the test answers.
     */
    override fun cachedList() = listOf(servers[2].copy(mServerPort = slow.localPort))

    @Test
    fun stopDuringServerTestingConnectsNothing() {
        tapConnect()
        // The probe is held open while the stop is sent and processed. Only then does the server
        // reply, and it waits until the app closes the probe.
        slow.use { it.accept() }.use { probe ->
            FlyViewModel.INSTANCE.sendAction(FlyAction.StopConnected)
            idle()
            probe.getOutputStream().write(1)
            probe.getInputStream().readAllBytes()
        }
        // Gives a late probe result time to act before the state is checked.
        Thread.sleep(1000)
        idle()
        // Nothing may connect after the late answer: the state is idle, there is no tunnel and no
        // service thread.
        assertEquals(app.getString(R.string.tap_to_connect), main.text(R.id.tv_state))
        assertFalse(tunnelOpen())
        assertTrue(serviceThreads().isEmpty())
    }
}

class MissingHelperTest : ConnectFixture() {
    @Test
    fun localSocksHelperMissingGives3004() {
        // A native dir holding only tun2socks, so the sslocal helper cannot be found.
        val dir = File(app.cacheDir, "lib").apply { mkdirs() }
        File("stubs/native/libtun2socks.so").copyTo(File(dir, "libtun2socks.so"))
        app.applicationInfo.nativeLibraryDir = dir.path
        connectEndsInError(3004)
    }
}

class ConfigFileErrorTest : ConnectFixture() {
    @Test
    fun configFileThatCannotBeWrittenGives3003() {
        // A directory at the config file's path makes writing the file fail.
        File(app.noBackupFilesDir, "shadowsocks.conf").mkdirs()
        connectEndsInError(3003)
    }
}

class TimerEndTest : ConnectFixture() {
    @Test
    fun timerRunningOutDisconnects() {
        connect()
        // Steps the clock the full 42 minutes, which runs the countdown out.
        idle(42 * 60_000L)
        assertEquals("00:00:00", main.text(R.id.tv_duration))
        assertEquals(app.getString(R.string.tap_to_connect), main.text(R.id.tv_state))
        assertNotNull(opened(DisconnectedReportActivity::class.java))
        // The timer's disconnect must also end the helpers and threads.
        waitFrozen("helpers killed") { helpers().isEmpty() && serviceThreads().isEmpty() }
    }
}
