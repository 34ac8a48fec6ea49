package com.peldevo.proxy.main

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.view.View
import com.peldevo.proxy.app
import com.peldevo.proxy.idle
import com.peldevo.proxy.service.FlyService
import org.junit.Assert.assertSame

/** Each view of the activity's binding is the one its id finds on screen. */
fun assertBound(a: Activity) {
    val binding = a.javaClass.getDeclaredField("mBinding").apply { isAccessible = true }.get(a)
    for (f in binding.javaClass.fields) (f.get(binding) as View).let { assertSame(f.name, it, a.findViewById(it.id)) }
}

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
