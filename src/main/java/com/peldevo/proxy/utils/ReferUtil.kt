/*
 * Works out whether the install came from one of several ad sources, using the Play Install
 * Referrer client, and reports "attr" or "unattr" to listeners. init starts a 5-second timeout and
 * a referrer connection. The timer expiring, setup finishing or the service disconnecting each
 * call notifyListener, which marks the result as known and empties the waiting list. Listeners
 * added before that wait in mListeners, and later ones are called at once. mReferValue starts as
 * unattr, and only updateRefer changes it to attr.
 */
package com.peldevo.proxy.utils

import android.content.Context
import android.os.CountDownTimer
import android.os.RemoteException
import android.util.Log
import androidx.annotation.Keep
import com.android.installreferrer.api.InstallReferrerClient
import com.android.installreferrer.api.InstallReferrerStateListener

/**
 * 主动获取attr和unattr
 */
object ReferUtil {
    private val mListeners = ArrayList<OnReferChangeListener>()
    private var countDownTimer: CountDownTimer? = null
    private var isGetAttr = false
    private var mReferValue = ReferConstant.UNATTR
    interface OnReferChangeListener {
        fun onChange(refer: String)
    }

    fun init(context: Context) {
        // The timer starts before the connection, so a client that never calls back still gives a
        // result after 5 s.
        startCountDownTimer()

        val referClient = InstallReferrerClient.newBuilder(context).build()
        referClient.startConnection(object : InstallReferrerStateListener {
            override fun onInstallReferrerSetupFinished(responseCode: Int) {
                // The timer is cancelled first so the timeout can't report while the referrer is
                // being read.
                cancelTimer()
                if (responseCode == InstallReferrerClient.InstallReferrerResponse.OK) {
                    try {
                        referClient.installReferrer.installReferrer.let {
                            updateRefer(it)
                        }
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                // If the response was not OK or the read failed, mReferValue is unchanged, so
                // onFinish reports unattr.
                referClient.endConnection()
                onFinish()
            }

            override fun onInstallReferrerServiceDisconnected() {
                Log.e("yangyangyang", "onInstallReferrerServiceDisconnected==>")
                onFinish()
            }

            private fun onFinish() {
                cancelTimer()
                notifyListener(mReferValue)
            }
        })
    }

    /**
     * 超过5s没回调，默认为unattr
     */
    private fun startCountDownTimer() {
        // 5000 ms in total, with a tick every 1000 ms that does nothing.
        countDownTimer = object : CountDownTimer(5000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            override fun onFinish() {
                Log.e("yangyangyang", "refer time out")
                notifyListener(mReferValue)
            }
        }
        countDownTimer?.start()
    }

    fun cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer?.cancel()
            countDownTimer = null
        }
    }


    fun getRefer(): String {
        return mReferValue
    }

    fun setOnChangeListener(listener: OnReferChangeListener) {
        // The flag only marks that results were delivered, not that the value is attr.
        if (isGetAttr) {
            listener.onChange(mReferValue)
            return
        }
        mListeners.add(listener)
    }

    private fun updateRefer(referrer: String) {
        Log.e("yangyangyang", "updateRefer==>$referrer")
        // Example: "utm_source=x&gclid=abc" contains "gclid=", so the value becomes attr; matching
        // none leaves it unchanged.
        if (referrer.contains("fb4a") ||
            referrer.contains("gclid=") ||
            referrer.contains("not%20set") ||
            referrer.contains("youtubeads") ||
            referrer.contains("bytedance") ||
            referrer.contains("adjust")
        ) {
            mReferValue = ReferConstant.ATTR
        }
    }

    private fun notifyListener(refer: String) {
        synchronized(mListeners) {
            // The count is taken once and each pass removes the head, so every waiting listener is
            // called once and the list ends empty. A later call finds no listeners, so only
            // getRefer shows a value set afterwards.
            isGetAttr = true
            (0 until mListeners.size).forEach { _ ->
                mListeners.removeAt(0).onChange(refer)
            }
        }
    }

    @Keep
    class ReferConstant {
        companion object {
            const val ATTR = "attr"
            const val UNATTR = "unattr"
        }
    }
}
