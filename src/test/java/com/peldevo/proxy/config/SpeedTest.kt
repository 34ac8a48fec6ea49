/*
 * Speed test tests. A tap on the main screen opens a SpeedDialog, which gives way to a result
 * dialog once the single generate_204 check succeeds or fails. Retest runs the check again. The
 * gauge animation must start once and stop completely.
 */
package com.peldevo.proxy.config

import android.animation.AnimationHandler
import android.app.AlertDialog
import android.content.DialogInterface
import com.peldevo.proxy.app
import com.peldevo.proxy.click
import com.peldevo.proxy.openMain
import com.peldevo.proxy.R
import com.peldevo.proxy.stubs.ConfigServerRule
import com.peldevo.proxy.ui.dialog.SpeedDialog
import com.peldevo.proxy.ui.weight.SpeedView
import com.peldevo.proxy.waitRealTime
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SpeedTest {
    @get:Rule val config = ConfigServerRule()

    /** Runs [start], which opens a speed test, and returns the result dialog that replaces it. */
    private fun speedResult(start: () -> Unit): AlertDialog {
        val shown = ShadowDialog.getShownDialogs()
        // Dialogs shown before start are skipped when looking for the speed test and its result.
        val before = shown.size
        start()
        // Done once a SpeedDialog has appeared and the last shown dialog is something else, the
        // result.
        waitRealTime("the speed result") { shown.drop(before).let { it.any { d -> d is SpeedDialog } && it.last() !is SpeedDialog } }
        return shown.last() as AlertDialog
    }

    private fun openSpeedTest(): () -> Unit {
        val main = openMain()
        return { main.click(R.id.ll_speed) }
    }

    /**
     * Each speed test sends one GET /generate_204 to the config server.
     */
    private fun checks() = config.server.requests().count { it.startsWith("GET /generate_204") }

    @Test
    fun successShowsPingAndScoreAndRetestRunsAgain() {
        val result = speedResult(openSpeedTest())
        assertEquals(app.getString(R.string.success), shadowOf(result).title)
        // Both values are whole numbers, for example "Ping: 35 ms\nScore: 80%".
        assertTrue(shadowOf(result).message.toString().matches(Regex("Ping: \\d+ ms\nScore: \\d+%")))
        assertEquals(1, checks())
        // The negative button retests, and that request is counted as a second check.
        val again = speedResult { result.getButton(DialogInterface.BUTTON_NEGATIVE).performClick() }
        assertEquals(app.getString(R.string.success), shadowOf(again).title)
        assertEquals(2, checks())
    }

    /** No frame runs in between, as the host ends each stage at its first frame. */
    @Test
    fun gaugeRestartsOnceAndStopsWholly() {
        val gauge = SpeedDialog(openMain()).apply { show() }.findViewById<SpeedView>(R.id.speedView)!!
        gauge.startAnim()
        // Starting the gauge registers exactly one running animation.
        assertEquals(1, AnimationHandler.getAnimationCount())
        gauge.stopAnim()
        // Stopping leaves no animation registered.
        assertEquals(0, AnimationHandler.getAnimationCount())
    }

    @Test
    fun unreachableCheckShowsTheFailDialog() {
        val start = openSpeedTest()
        // The server stops after the main screen opens, so only the check itself fails.
        config.stop()
        val result = speedResult(start)
        assertEquals(app.getString(R.string.fail), shadowOf(result).title)
        assertEquals(app.getString(R.string.speed_fail_hit), shadowOf(result).message)
    }
}
