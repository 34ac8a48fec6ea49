/*
 * Formats a millisecond count as hours, minutes and seconds, each padded to two digits.
 */
package com.peldevo.proxy.utils

class TimerUtil {
    companion object {
        // 将剩余时间格式化为 HH:mm:ss
        fun formatRemainTime(timeMs: Long): String {
            // Example: 3725000 ms gives 3725 s, 62 min and 1 h, then 5 s and 2 min, so "01:02:05".
            // Hours never wrap, so 100 h prints as "100".
            var sec = timeMs / 1000
            var min = sec / 60
            val hour = min / 60
            sec = sec % 60
            min = min % 60

            var strSec = sec.toString()
            if (strSec.length < 2) {
                strSec = "0$strSec"
            }
            var strMin = min.toString()
            if (strMin.length < 2) {
                strMin = "0$strMin"
            }
            var strHour = hour.toString()
            if (strHour.length < 2) {
                strHour = "0$strHour"
            }
            return "$strHour:$strMin:$strSec"
        }
    }
}
