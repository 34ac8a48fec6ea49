package com.peldevo.proxy

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.peldevo.proxy.ui.activity.MainActivity
import java.util.concurrent.TimeUnit
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

val app get() = RuntimeEnvironment.getApplication()

val launcher get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

/** Runs the main looper's tasks due now and within the next [ms], moving its clock by [ms]. */
fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

/** Clock follows real time: the app's own timeouts and delays (referrer, splash, retries, speed test) run as on a device. */
fun waitRealTime(what: String, done: () -> Boolean) = wait(what, true, done)

/** Clock stays put: CountDownTimer events must not advance while waiting on other threads (a connection). */
fun waitFrozen(what: String, done: () -> Boolean) = wait(what, false, done)

private fun wait(what: String, realTime: Boolean, done: () -> Boolean) {
    val start = System.currentTimeMillis()
    var last = start
    while (true) {
        val now = System.currentTimeMillis()
        idle(if (realTime) now - last else 0)
        last = now
        if (done()) return
        assertTrue("timed out waiting for $what", now - start < 20_000)
        Thread.sleep(20)
    }
}

/** Builds the activity that [intent] resolves to in the manifest, as the host would, and runs it up to resumed. */
fun start(intent: Intent): ActivityController<out Activity> {
    val name = app.packageManager.resolveActivity(intent, 0)?.activityInfo?.name
    assertNotNull("${intent.component} in the manifest", name)
    return Robolectric.buildActivity(Class.forName(name!!).asSubclass(Activity::class.java), intent).setup().also { idle() }
}

fun launch(intent: Intent): Activity = start(intent).get()

fun openMain() = launch(launcher) as MainActivity

fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick().also { idle() }

fun Activity.text(id: Int) = findViewById<TextView>(id)!!.text.toString()

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

/** The analytics stand-in's reports named [name]. */
fun reports(name: String) = ShadowLog.getLogsForTag("STReport").map { it.msg }.filter { it.startsWith("$name ") }
