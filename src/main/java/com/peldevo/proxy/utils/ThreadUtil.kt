/*
 * Process and thread checks plus posting work to the main looper through one shared Handler.
 */
package com.peldevo.proxy.utils

import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Process

object ThreadUtil {
    private val mHandler = Handler(Looper.getMainLooper())

    fun isInMainProcess(context: Context): Boolean {
        // API 28 and later can read the process name directly; older versions search the running
        // processes for this pid.
        val processName = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            // If nothing matches or the list is null, the name is null and the method returns
            // false.
            am.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }?.processName
        }
        return context.packageName == processName
    }

    fun isMainThread(): Boolean {
        return Looper.myLooper() == Looper.getMainLooper()
    }

    fun runOnUiThread(runnable: () -> Unit) {
        // Posts even when already on the main thread, so the runnable runs on a later loop pass,
        // never inline.
        mHandler.post(runnable)
    }
}
