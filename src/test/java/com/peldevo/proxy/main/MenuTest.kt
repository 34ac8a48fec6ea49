/*
 * Checks the main screen's side menu and the rating bar. Each test starts from opened(), which
 * clears what openMain started, so nextStartedActivity returns only what the tap under test
 * started. Menu rows open the speed and rate dialogs, a feedback mail and the policy page. With
 * activity checks on, feedback without a mail app toasts. Low star ratings go to mail and high
 * ones to the store page, both in the rate dialog and on the disconnected report.
 */
package com.peldevo.proxy.main

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import com.peldevo.proxy.app
import com.peldevo.proxy.click
import com.peldevo.proxy.idle
import com.peldevo.proxy.launch
import com.peldevo.proxy.openMain
import com.peldevo.proxy.R
import com.peldevo.proxy.toast
import com.peldevo.proxy.ui.activity.DisconnectedReportActivity
import com.peldevo.proxy.ui.activity.PolicyActivity
import com.peldevo.proxy.ui.dialog.RateUsDialog
import com.peldevo.proxy.ui.dialog.SpeedDialog
import com.peldevo.proxy.ui.weight.RatingBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MenuTest {
    private fun opened() = openMain().also { shadowOf(app).clearNextStartedActivities() }

    private fun assertMail(intent: Intent) {
        assertEquals(Intent.ACTION_SENDTO, intent.action)
        assertEquals("mailto:feedback@mail.example", intent.dataString)
        assertEquals(app.getString(R.string.feedback_subject), intent.getStringExtra(Intent.EXTRA_SUBJECT))
    }

    /** Three stars or fewer ask for feedback by mail; more open the store page. */
    private fun assertStars(bar: RatingBar) {
        // Child 2 is the third star, the highest that still mails. Child 3 is the fourth, the
        // lowest that opens the store.
        bar.getChildAt(2).performClick()
        assertMail(shadowOf(app).nextStartedActivity)
        bar.getChildAt(3).performClick()
        val store = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        assertEquals("https://play.google.com/store/apps/details?id=com.peldevo.proxy", store.dataString)
    }

    @Test
    fun menuRowsOpenTheirTargets() {
        val main = opened()
        main.click(R.id.iv_menu)
        val drawer = main.findViewById<DrawerLayout>(R.id.drawerLayout)!!
        // The host draws no frames: computeScroll stands for each frame of the slide.
        repeat(3) { idle(300); drawer.computeScroll() }
        assertTrue(drawer.isDrawerOpen(main.findViewById<View>(R.id.menuLayout)!!))
        main.click(R.id.ll_speed)
        // The test itself may already have ended in its result dialog.
        assertTrue(ShadowDialog.getShownDialogs().any { it is SpeedDialog })
        main.click(R.id.ll_rate_us)
        // The latest dialog must be the rate dialog, and it must still be showing.
        assertTrue(ShadowDialog.getLatestDialog().let { it is RateUsDialog && it.isShowing })
        main.click(R.id.ll_feedback)
        assertMail(shadowOf(app).nextStartedActivity)
        main.click(R.id.ll_policy)
        val policy = shadowOf(app).nextStartedActivity
        assertEquals(PolicyActivity::class.java.name, policy.component!!.className)
        // Launching the policy screen loads the page in its WebView.
        val page = launch(policy).findViewById<android.webkit.WebView>(R.id.webView)!!
        assertEquals("https://www.policy-site.example/privacy-policy", shadowOf(page).lastLoadedUrl)
    }

    @Test
    fun feedbackWithoutMailAppToasts() {
        val main = opened()
        // Makes starting an intent that no activity resolves fail, as it would with no mail app
        // installed.
        shadowOf(app).checkActivities(true)
        main.click(R.id.ll_feedback)
        assertEquals(app.getString(R.string.feedback_send_fail), toast())
    }

    @Test
    fun rateUsStars() {
        opened().click(R.id.ll_rate_us)
        val bar = ShadowDialog.getLatestDialog().findViewById<RatingBar>(R.id.ratingBar)!!
        val stars = bar.childCount
        (bar.parent as ViewGroup).apply { val at = indexOfChild(bar); removeView(bar); addView(bar, at) }
        assertEquals(stars, bar.childCount)
        assertStars(bar)
        // The same star rules hold for the bar on the disconnected report screen.
        assertStars(launch(Intent(app, DisconnectedReportActivity::class.java)).findViewById(R.id.ratingBar)!!)
    }
}
