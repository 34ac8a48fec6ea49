package com.peldevo.proxy.connect

import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.net.VpnService
import android.text.format.Formatter
import com.google.gson.Gson
import com.peldevo.proxy.app
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.bean.FlySpeed
import com.peldevo.proxy.bean.UserConfig
import com.peldevo.proxy.click
import com.peldevo.proxy.constant.PreferencesConstant
import com.peldevo.proxy.idle
import com.peldevo.proxy.openMain
import com.peldevo.proxy.R
import com.peldevo.proxy.service.task.FlySpeedThread
import com.peldevo.proxy.service.task.ProtectThread
import com.peldevo.proxy.stubs.AndroidHost
import com.peldevo.proxy.stubs.ProxyServerStub
import com.peldevo.proxy.text
import com.peldevo.proxy.ui.activity.MainActivity
import com.peldevo.proxy.utils.PreferencesUtil
import com.peldevo.proxy.viewmodel.fly.FlyAction
import com.peldevo.proxy.viewmodel.fly.FlyEvent
import com.peldevo.proxy.viewmodel.fly.FlyViewModel
import com.peldevo.proxy.waitFrozen
import java.io.DataInputStream
import java.io.File
import java.net.InetAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

const val SERVERS = "stubs/data/servers.json"

/** The servers of the proxy-server stand-in's list, as the app's list holds them. */
val servers: List<FlyConfig> = Gson().fromJson(File(SERVERS).readText(), UserConfig::class.java).info.flatMap { info ->
    info.serverList.map { FlyConfig(it.ip, it.port[0], it.pwd, info.code, info.name, it.rank, it.server) }
}

/**
 * The main screen over the host stand-ins with the proxy-server stand-in up and [cachedList] as the app's cached
 * server list; every FlyEvent is kept in [events]. Helper processes of this JVM are killed after each test.
 */
@RunWith(RobolectricTestRunner::class)
abstract class ConnectFixture {
    lateinit var main: MainActivity
    lateinit var proxies: ProxyServerStub
    val events = mutableListOf<FlyEvent>()

    /** Auto over a first server that answers nothing valid (wrong password) and a good one. */
    open fun cachedList() = listOf(servers[0].copy(mPassword = "wrong-" + servers[0].mPassword), servers[2])

    @Before
    fun setUp() {
        AndroidHost.install()
        PreferencesUtil.putValue(PreferencesConstant.PROXY_CONFIG_BUFFER_KEY, Gson().toJson(cachedList()))
        proxies = ProxyServerStub.start(File(SERVERS))
        main = openMain()
        FlyViewModel.INSTANCE.subscribeEvent(main) { events += it }
        idle()
    }

    /** Stops the session first: a helper killed while connected is started again by Tun2socksTask. */
    @After
    fun tearDown() {
        proxies.close()
        FlyViewModel.INSTANCE.sendAction(FlyAction.StopConnected)
        waitFrozen("no helper left") { helpers().onEach { it.second.destroyForcibly() }.isEmpty() }
    }

    /** Taps connect as [tapConnect] does and waits for the state text [expected]. */
    fun connect(expected: Int = R.string.connection_succeeded) {
        tapConnect()
        waitFrozen(app.getString(expected)) { main.text(R.id.tv_state) == app.getString(expected) }
    }

    /** Taps connect and answers the VPN consent with OK when asked. */
    fun tapConnect() {
        main.click(R.id.fl_connect)
        if (VpnService.prepare(main) != null) AndroidHost.answerVpnConsent(main, true)
    }

    fun opened(cls: Class<out Activity>) =
        generateSequence { shadowOf(main).nextStartedActivity }.firstOrNull { it.component?.className == cls.name }

    fun remains() = events.filterIsInstance<FlyEvent.CountDownEvent>().map { it.remainTime }

    fun speeds() = events.filterIsInstance<FlyEvent.SpeedChangeEvent>().map { it.stats }

    fun notification(): Notification? = shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(1)

    fun speedText(s: FlySpeed) = app.getString(
        R.string.notification_speed, Formatter.formatFileSize(app, s.mTxRate), Formatter.formatFileSize(app, s.mRxRate)
    )

    /** This JVM's helper processes, by the file name of the first field of their /proc cmdline. */
    fun helpers() = ProcessHandle.current().descendants().toList().mapNotNull { p ->
        val name = runCatching { File(File("/proc/${p.pid()}/cmdline").readText().substringBefore('\u0000')).name }
        name.getOrNull()?.takeIf { it == "libsslocal.so" || it == "libtun2socks.so" }?.let { it to p }
    }

    fun serviceThreads() = Thread.getAllStackTraces().keys.filter { (it is ProtectThread || it is FlySpeedThread) && it.isAlive }

    /** Whether this process holds the tunnel device (the VpnService.Builder stand-in's file) open. */
    fun tunnelOpen(): Boolean {
        val tun = File(app.filesDir, "tun0").canonicalFile.toPath()
        return File("/proc/self/fd").listFiles()!!.any { runCatching { Files.readSymbolicLink(it.toPath()) }.getOrNull() == tun }
    }

    /** Sends [size] bytes through the local socks port (SOCKS5 CONNECT) to a local echo server and reads them back. */
    fun socksEcho(size: Int) = ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { echo ->
        thread(isDaemon = true) { echo.accept().use { it.getInputStream().copyTo(it.getOutputStream()) } }
        var socks: Socket? = null
        waitFrozen("the socks port") { socks = runCatching { Socket("127.0.0.1", 1080) }.getOrNull(); socks != null }
        socks!!.use { s ->
            val input = DataInputStream(s.getInputStream())
            s.getOutputStream().write(byteArrayOf(5, 1, 0))
            input.readFully(ByteArray(2))
            val port = echo.localPort
            s.getOutputStream().write(byteArrayOf(5, 1, 0, 1, 127, 0, 0, 1, (port shr 8).toByte(), port.toByte()))
            val reply = ByteArray(10).also { input.readFully(it) }
            assertEquals("socks reply", 0, reply[1].toInt())
            s.getOutputStream().write(ByteArray(size) { it.toByte() })
            input.readFully(ByteArray(size))
        }
    }
}
