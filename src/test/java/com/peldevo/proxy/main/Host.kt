package com.peldevo.proxy.main

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.Looper
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.peldevo.proxy.service.FlyService
import com.peldevo.proxy.ui.activity.MainActivity
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.util.concurrent.TimeUnit

val app get() = RuntimeEnvironment.getApplication()

fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS)

/** Idles the main looper until [done] holds, for work that leaves the main thread for a while. */
fun idleUntil(done: () -> Boolean) {
    for (i in 0 until 300) if (done()) return else { idle(100); Thread.sleep(10) }
    assertTrue(done())
}

/** Starts the activity an intent names, from the manifest, as the host would. */
@Suppress("UNCHECKED_CAST")
fun <T : Activity> start(intent: Intent): ActivityController<T> {
    val info = app.packageManager.resolveActivity(intent, 0)?.activityInfo
    assertNotNull("${intent.component} in the manifest", info)
    return Robolectric.buildActivity(Class.forName(info!!.name) as Class<T>, intent).setup().also { idle() }
}

fun <T : Activity> launch(intent: Intent): T = start<T>(intent).get()

val launcher get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

fun openMain(): MainActivity = launch(launcher)

/** Each view of the activity's binding is the one its id finds on screen. */
fun assertBound(a: AppCompatActivity) {
    val binding = a.javaClass.getDeclaredField("mBinding").apply { isAccessible = true }.get(a)
    for (f in binding.javaClass.fields) (f.get(binding) as View).let { assertSame(f.name, it, a.findViewById(it.id)) }
}

fun Activity.click(id: Int) = findViewById<View>(id)!!.performClick().also { idle() }

fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

fun Activity.text(id: Int) = findViewById<android.widget.TextView>(id)!!.text.toString()

/** The binder that FlyService hands out now: one service instance serves every connection while any is bound. */
fun flyBinder(): IBinder {
    var binder: IBinder? = null
    val c = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) { binder = service }
        override fun onServiceDisconnected(name: ComponentName?) {}
    }
    app.bindService(Intent(app, FlyService::class.java), c, Context.BIND_AUTO_CREATE)
    idle()
    app.unbindService(c)
    idle()
    return binder!!
}
