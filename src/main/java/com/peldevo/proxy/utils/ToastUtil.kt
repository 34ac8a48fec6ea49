/*
 * Shows short messages through one Toast, made once with App.mApp; each call only updates its text
 * and shows it.
 */
package com.peldevo.proxy.utils

import android.widget.Toast
import com.peldevo.proxy.App

/**
 * Toast工具类
 */
object ToastUtil {
    private var mToast: Toast? = null

    fun showToast(content: String) {
        if (mToast == null) {
            mToast = Toast.makeText(App.mApp, "", Toast.LENGTH_SHORT)
        }
        mToast?.setText(content)
        mToast?.duration = Toast.LENGTH_SHORT
        mToast?.show()
    }

}
