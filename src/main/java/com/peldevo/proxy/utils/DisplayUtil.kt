/*
 * Converts dp to pixels by screen density; adding 0.5 before truncating rounds positive results,
 * e.g. 10dp at density 1.5 gives 15.
 */
package com.peldevo.proxy.utils

import android.content.Context

class DisplayUtil {
    companion object {
        fun dp2px(context: Context, dp: Float): Int {
            return (dp * context.resources.displayMetrics.density + 0.5f).toInt()
        }
    }
}
