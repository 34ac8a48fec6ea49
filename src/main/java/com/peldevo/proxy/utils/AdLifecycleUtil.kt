/*
 * Follows activity lifecycle callbacks to keep hold of the current AdActivity and finish it once
 * it resumes after a pause while isAdClick is set. Creation stores the activity and a pause sets
 * the paused flag. Resume checks both flags, and destruction clears the reference and both flags
 * so the next ad starts from a clean state. isAdClick is set elsewhere; this object only reads it
 * and resets it.
 */
package com.peldevo.proxy.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.google.android.gms.ads.AdActivity

object AdLifecycleUtil : Application.ActivityLifecycleCallbacks {

    private var mAdActivity: AdActivity? = null
    private var isAdActivityPause = false

    var isAdClick = false

    private fun closeAdActivity() {
        mAdActivity?.apply {
            finish()
        }
        mAdActivity = null
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        LogUtil.logD("onActivityCreated=>$activity")
        if (activity is AdActivity) {
            mAdActivity = activity
        }
    }

    override fun onActivityStarted(activity: Activity) {
        LogUtil.logD("onActivityStarted=>$activity")
    }

    override fun onActivityResumed(activity: Activity) {
        LogUtil.logD("onActivityResumed=>$activity")
        // The first resume after creation comes before any pause, so the paused flag keeps a
        // freshly opened ad from closing at once.
        if (activity is AdActivity && isAdActivityPause && isAdClick) {
            closeAdActivity()
        }
    }

    override fun onActivityPaused(activity: Activity) {
        LogUtil.logD("onActivityPaused=>$activity")
        if (activity is AdActivity) {
            isAdActivityPause = true
        }
    }

    override fun onActivityStopped(activity: Activity) {
        LogUtil.logD("onActivityStopped=>$activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {
        LogUtil.logD("onActivityDestroyed=>$activity")
        if (activity is AdActivity) {
            mAdActivity = null
            isAdActivityPause = false
            isAdClick = false
        }
    }
}
