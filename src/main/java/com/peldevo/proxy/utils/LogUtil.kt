/*
 * Logs error and debug messages under one shared tag through android.util.Log.
 */
package com.peldevo.proxy.utils

import android.util.Log

class LogUtil {
    companion object {
        private const val TAG = "flyTag"

        fun logE(msg: String) {
            Log.e(TAG, msg)

        }

        fun logD(msg: String) {
            Log.d(TAG, msg)
        }
    }
}
