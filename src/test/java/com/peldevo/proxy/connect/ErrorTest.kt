package com.peldevo.proxy.connect

import com.peldevo.proxy.R
import com.peldevo.proxy.ui.activity.DisconnectedReportActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class NoServerAnswersTest : ConnectFixture() {
    @Test
    fun noServerAnsweringGives3007() {
        proxies.close()
        connect(R.string.connect_state_error)
        assertEquals(app.getString(R.string.connect_state_error) + " (3007)", ShadowToast.getTextOfLatestToast())
        assertTrue(helpers().isEmpty())
    }
}

class MissingHelperTest : ConnectFixture() {
    @Test
    fun localSocksHelperMissingGives3004() {
        val dir = File(app.cacheDir, "lib").apply { mkdirs() }
        File("stubs/native/libtun2socks.so").copyTo(File(dir, "libtun2socks.so"))
        app.applicationInfo.nativeLibraryDir = dir.path
        connect(R.string.connect_state_error)
        assertEquals(app.getString(R.string.connect_state_error) + " (3004)", ShadowToast.getTextOfLatestToast())
        waitUntil("service threads ended") { serviceThreads().isEmpty() }
        assertTrue(helpers().isEmpty())
    }
}

class TimerEndTest : ConnectFixture() {
    @Test
    fun timerRunningOutDisconnects() {
        connect()
        idleFor(42 * 60_000L)
        assertEquals("00:00:00", text(R.id.tv_duration))
        assertEquals(app.getString(R.string.tap_to_connect), text(R.id.tv_state))
        assertNotNull(opened(DisconnectedReportActivity::class.java))
        waitUntil("helpers killed") { helpers().isEmpty() && serviceThreads().isEmpty() }
    }
}
