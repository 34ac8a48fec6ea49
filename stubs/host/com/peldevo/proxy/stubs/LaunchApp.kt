// The start command's host: runs the app under Robolectric the way the launcher does, over the host, proxy-server
// and config-server stand-ins, and prints what it shows. It is no test and asserts nothing.
package com.peldevo.proxy.stubs

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.peldevo.proxy.R
import java.io.File
import java.net.ServerSocket
import java.net.Socket
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LaunchApp {
    @get:Rule
    val config = ConfigServerRule()

    @Test
    fun run() {
        AndroidHost.install()
        val proxies = ProxyServerStub.start(File("stubs/data/servers.json"))
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        val main = open(launch)
        runFor(6) // the install referrer times out and the server list is fetched
        show("main screen", main)

        open(started(main)!!).let { splash ->
            runFor(2)
            started(splash)?.let { closeAd(it) }
            println("[splash] finished: ${splash.isFinishing}")
        }

        click(main, R.id.ll_server)
        val list = open(started(main)!!)
        runFor(1)
        show("server list", list)
        list.findViewById<ViewGroup>(R.id.recyclerView)!!.getChildAt(0).performClick()
        shadowOf(main).receiveResult(shadowOf(main).nextStartedActivityForResult.intent, shadowOf(list).resultCode, shadowOf(list).resultIntent)
        AndroidHost.answerVpnConsent(main, true)
        runUntil { text(main, R.id.tv_state) == app.getString(R.string.connection_succeeded) }
        started(main)
        runFor(2)
        socksTraffic()
        runFor(2)
        show("main screen, connected", main)
        println("[notification] " + shadowOf(app.getSystemService(android.app.NotificationManager::class.java)).getNotification(1)
            ?.extras?.getCharSequence("android.text"))
        screenshot(main, File("target/main-screen.png"))

        click(main, R.id.fl_add_time)
        runFor(2)
        started(main)?.let { closeAd(it) }
        runFor(1)
        show("add time", ShadowDialog.getLatestDialog().window!!.decorView)

        click(main, R.id.fl_connect)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_ok)!!.performClick()
        runUntil { text(main, R.id.tv_state) == app.getString(R.string.tap_to_connect) }
        val report = open(started(main)!!)
        runFor(1)
        show("disconnected report", report)
        main.finish()
        runFor(1)
        proxies.close()
    }

    private fun open(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<Activity>
        // A launcher's start goes through the system and returns before the activity exists. Here,
        // setup runs create, start, postCreate, resume and visible in one call on the test thread.
        return Robolectric.buildActivity(cls, intent).setup().get()
    }

    /** The next screen of the app that [activity] started (the system's VPN consent screen is answered elsewhere). */
    private fun started(activity: Activity): Intent? =
        generateSequence { shadowOf(activity).nextStartedActivity }.firstOrNull { it.component?.packageName == activity.packageName }
            ?.also { println("[started] ${it.component!!.shortClassName}") }

    private fun closeAd(intent: Intent) {
        val ad = open(intent)
        println("[ad] shown")
        texts(ad.window.decorView).first { it.text == "Close" }.performClick()
    }

    private fun click(activity: Activity, id: Int) = activity.findViewById<View>(id)!!.performClick()

    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id)!!.text.toString()

    private fun texts(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun show(title: String, activity: Activity) = show(title, activity.window.decorView)

    private fun show(title: String, view: View) =
        println("[$title] " + texts(view).filter { it.isShown && it.text.isNotEmpty() }.joinToString(" | ") { it.text })

    /** Lets the app run: the main looper follows the wall clock. */
    private fun runFor(seconds: Int) = repeat(seconds * 10) { step() }

    private fun runUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < end) step()
    }

    private fun step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(100)
    }

    /** A client of the local socks port: relays some bytes to a local echo server. */
    private fun socksTraffic() = ServerSocket(0).use { echo ->
        thread(isDaemon = true) { echo.accept().use { it.getInputStream().copyTo(it.getOutputStream()) } }
        Socket("127.0.0.1", 1080).use { s ->
            val port = echo.localPort
            s.getOutputStream().write(byteArrayOf(5, 1, 0, 5, 1, 0, 1, 127, 0, 0, 1, (port shr 8).toByte(), port.toByte()))
            s.getInputStream().readNBytes(12)
            s.getOutputStream().write(ByteArray(256 * 1024))
            s.getInputStream().readNBytes(256 * 1024)
        }
    }

    private fun screenshot(activity: Activity, file: File) {
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("[screenshot] ${file.absolutePath}")
    }
}
