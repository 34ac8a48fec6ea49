/*
 * Measures network latency with a single request to a connectivity-check URL and shows the outcome
 * in a second dialog. onCreate starts test, which runs the request on a background thread. The
 * thread then calls showSuccessDialog or showFailDialog, both of which return to the UI thread.
 * showCommonDialog closes this dialog and builds a plain result dialog. The result dialog's
 * re-test button opens a new SpeedDialog. If the user closes the dialog before the request
 * finishes, the result is dropped.
 */
package com.peldevo.proxy.ui.dialog

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import com.peldevo.proxy.R
import com.peldevo.proxy.ui.weight.SpeedView
import com.peldevo.proxy.utils.ThreadUtil
import java.net.HttpURLConnection
import java.net.URL

class SpeedDialog(private val activity: Activity) : AlertDialog(activity) {
    private var speedView: SpeedView? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_speed)
        setCancelable(false)
        speedView = findViewById(R.id.speedView)
        findViewById<View>(R.id.iv_close)!!.setOnClickListener { dismiss() }
        test()
    }

    private fun test() {
        speedView?.startAnim()
        Thread {
            // Measure latency of a connectivity-check request
            var connection: HttpURLConnection? = null
            try {
                // A bodiless 204 response is what this check counts as success.
                val url = URL("https", "www.google.com", "/generate_204")
                connection = url.openConnection() as HttpURLConnection
                connection.setRequestProperty("Connection", "close")
                connection.connectTimeout = 5000
                connection.readTimeout = 5000
                // Redirects are not followed, so a 3xx answer counts as a failure instead of being
                // followed to another page.
                connection.instanceFollowRedirects = false
                connection.useCaches = false
                // Reading responseCode performs the connect and the request, so the timing covers
                // both plus the wait for the response headers.
                val startTime = SystemClock.elapsedRealtime()
                val responseCode = connection.responseCode
                val ping = SystemClock.elapsedRealtime() - startTime
                val contentLength =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) connection.contentLengthLong
                    else connection.contentLength.toLong()
                // Accepts 204, or a 200 whose body length is 0.
                if (responseCode == 204 || (responseCode == 200 && contentLength == 0L)) {
                    val MAX_PING = 10000L
                    // Maps latency to a 1-100 score. For example, a ping of 300 ms gives (10000 -
                    // 300) / 100 = 97, and 9950 ms gives 0, which is raised to 1.
                    var rate = (MAX_PING - ping) / 100
                    if (rate <= 0L) {
                        rate = 1L
                    } else if (rate > 100L) {
                        rate = 100L
                    }
                    showSuccessDialog(ping, rate)
                } else {
                    showFailDialog()
                }
            } catch (e: Exception) {
                // Timeouts (5 s to connect and 5 s to read) and other I/O errors end here and show
                // the failure dialog.
                e.printStackTrace()
                showFailDialog()
            } finally {
                connection?.disconnect()
            }
        }.start()
    }

    private fun showSuccessDialog(ping: Long, speed: Long) {
        ThreadUtil.runOnUiThread {
            // If the user closed the dialog while the test ran, no result is shown.
            if (!isShowing) return@runOnUiThread
            val res = context.resources
            showCommonDialog(
                res.getString(R.string.success),
                res.getString(R.string.speed_success_hit, ping.toString(), "$speed%")
            )
        }
    }

    private fun showFailDialog() {
        ThreadUtil.runOnUiThread {
            if (!isShowing) return@runOnUiThread
            val res = context.resources
            showCommonDialog(
                res.getString(R.string.fail),
                res.getString(R.string.speed_fail_hit)
            )
        }
    }

    private fun showCommonDialog(title: String, tips: String) {
        // Closes the speed dialog so that only the result dialog remains.
        if (!activity.isFinishing && isShowing) dismiss()
        if (activity.isFinishing) return
        AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(tips)
            .setNegativeButton(
                R.string.speed_success_re_test,
                object : DialogInterface.OnClickListener {
                    override fun onClick(dialog: DialogInterface, which: Int) {
                        dialog.dismiss()
                        // Opens a fresh SpeedDialog, whose onCreate runs the test again.
                        SpeedDialog(activity).show()
                    }
                })
            .setPositiveButton(R.string.success, object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    dialog.dismiss()
                }
            })
            .show()
    }

    override fun show() {
        // Skips showing when the host activity is finishing, which would fail to attach a window.
        if (activity.isFinishing) return
        super.show()
        window?.apply {
            setBackgroundDrawable(ColorDrawable())
            setGravity(Gravity.CENTER)
        }
    }
}
