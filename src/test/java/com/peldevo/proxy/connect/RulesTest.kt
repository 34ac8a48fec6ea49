/*
 * Tests the connection layer's rules piece by piece. V2rayProbeTest checks that a v2ray entry is
 * probed on port 443 and chosen without any reply, with the probe bytes tied to the password.
 * SpeedThreadTest feeds FlySpeedThread totals over its unix socket stat_main and checks the
 * derived rates. HelperRulesTest checks that killAll ends only processes with a helper's name, and
 * that ProtectThread outlives bad requests. connectWhenBound and awaitClosed let the tests talk to
 * sockets that threads bind and close on their own.
 */
package com.peldevo.proxy.connect

import android.net.VpnService
import com.peldevo.proxy.app
import com.peldevo.proxy.bean.FlySpeed
import com.peldevo.proxy.idle
import com.peldevo.proxy.R
import com.peldevo.proxy.service.task.FlySpeedThread
import com.peldevo.proxy.service.task.ProtectThread
import com.peldevo.proxy.utils.ServiceTaskUtil
import com.peldevo.proxy.text
import com.peldevo.proxy.waitFrozen
import java.io.DataInputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.UnixDomainSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.channels.SocketChannel
import java.nio.file.Files
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import kotlin.experimental.xor
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner

class V2rayProbeTest : ConnectFixture() {
    /**
     * Marks the one server as v2ray, with a changed password.
     */
    override fun cachedList() = listOf(servers[1].copy(mPassword = "v2-" + servers[1].mPassword, mIsV2ray = 1))

    @Test
    fun v2rayEntryIsProbedOn443AndTakenWithoutAnswer() {
        val v2 = cachedList()[0]
        val probe = ByteArray(16)
        // The probe goes to loopback port 443. A thread reads its first 16 bytes into probe and
        // never replies.
        ServerSocket(443, 1, InetAddress.getLoopbackAddress()).use { tls ->
            thread(isDaemon = true) { tls.accept().use { DataInputStream(it.getInputStream()).readFully(probe) } }
            connect()
        }
        val pwd = v2.mPassword.toByteArray()
        // Reads the probe as four 4-byte blocks. Block 1 xor block 0 and block 3 xor block 2 must
        // each give the first four password bytes.
        assertEquals((0..3).map { pwd[it] to pwd[it] }, (0..3).map { (probe[it + 4] xor probe[it]) to (probe[it + 12] xor probe[it + 8]) })
        assertEquals(v2.mRegionName, main.text(R.id.tv_region))
        // The written config keeps the server's own port even though the probe went to 443.
        assertEquals(v2.mServerPort, JSONObject(File(app.noBackupFilesDir, "shadowsocks.conf").readText()).getInt("server_port"))
    }
}

/** A connection to the unix-domain socket at [path], once a thread has bound it. */
private fun connectWhenBound(path: File): SocketChannel {
    var channel: SocketChannel? = null
    // Retries the open until the socket file is bound. A failed open counts as not yet bound.
    waitFrozen("$path bound") { channel = runCatching { SocketChannel.open(UnixDomainSocketAddress.of(path.path)) }.getOrNull(); channel != null }
    return channel!!
}

/** Waits until the other end has closed [channel]. */
private fun awaitClosed(channel: SocketChannel, what: String) {
    // Non-blocking, so each read returns at once: -1 once the peer has closed, 0 while it is still
    // open.
    channel.configureBlocking(false)
    waitFrozen("$what closed") { channel.read(ByteBuffer.allocate(1)) == -1 }
}

@RunWith(RobolectricTestRunner::class)
class SpeedThreadTest {
    private val stat = File(app.noBackupFilesDir, "stat_main")

    /** Writes the totals as the local socks helper does, then steps the clock by [stepMs] until a rate shows them. */
    private fun rateAfter(thread: FlySpeedThread, tx: Long, rx: Long, stepMs: Long): FlySpeed {
        thread.getRate()
        connectWhenBound(stat).use {
            // Two little-endian longs, tx then rx, 16 bytes in all.
            it.write(ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putLong(tx).putLong(rx).flip())
            // The thread closing the connection shows that it has read the totals.
            awaitClosed(it, "the totals' connection")
        }
        var rate: FlySpeed? = null
        waitFrozen("totals $tx/$rx read") {
            // Steps the clock before each read, so each rate covers a known time.
            idle(stepMs)
            rate = thread.getRate()
            rate!!.mTxTotal == tx && rate!!.mRxTotal == rx
        }
        return rate!!
    }

    @Test
    fun ratesAreTotalsGainedOverElapsedTime() {
        val thread = FlySpeedThread(stat).apply { start() }
        try {
            // 50,000 and 150,000 bytes over 500 ms give 100,000 and 300,000 per second.
            assertEquals(FlySpeed(100_000, 300_000, 50_000, 150_000), rateAfter(thread, 50_000, 150_000, 500))
            // 30,000 more tx bytes over 2000 ms give 15,000 per second. rx did not grow, so its
            // rate is 0.
            assertEquals(FlySpeed(15_000, 0, 80_000, 150_000), rateAfter(thread, 80_000, 150_000, 2000))
        } finally {
            // quit must end the thread within the 5 s join.
            thread.quit()
            thread.join(5000)
        }
        assertFalse(thread.isAlive)
    }
}

@RunWith(RobolectricTestRunner::class)
class HelperRulesTest {
    @Test
    fun killAllKillsTheHelpersOnly() {
        val dir = Files.createTempDirectory("bin").toFile()
        // Two copies of sleep, named libsslocal.so and local.so, so only the name tells them
        // apart.
        val (helper, other) = listOf("libsslocal.so", "local.so").map { name ->
            val bin = File("/bin/sleep").copyTo(File(dir, name)).apply { setExecutable(true) }
            ProcessBuilder(bin.path, "60").start()
        }
        try {
            ServiceTaskUtil.killAll()
            // The helper-named process must end. The other must still run after the 1 s wait.
            assertTrue(helper.waitFor(10, TimeUnit.SECONDS))
            assertFalse(other.waitFor(1, TimeUnit.SECONDS))
        } finally {
            helper.destroyForcibly()
            other.destroyForcibly()
        }
    }

    @Test
    fun protectRequestsThatFailEndOnlyThemselves() {
        val path = File(Files.createTempDirectory("protect").toFile(), "protect_path")
        val thread = ProtectThread(path, VpnService()).apply { start() }
        try {
            // Two one-byte requests. The thread must close each connection and still accept the
            // next.
            repeat(2) { n ->
                connectWhenBound(path).use {
                    it.write(ByteBuffer.wrap(byteArrayOf(1)))
                    awaitClosed(it, "request $n")
                }
            }
            connectWhenBound(path).use {
                // A request with no bytes at all: output is shut without writing anything.
                it.shutdownOutput()
                awaitClosed(it, "an empty request")
            }
        } finally {
            thread.quit()
            thread.join(5000)
        }
        assertFalse(thread.isAlive)
    }
}
