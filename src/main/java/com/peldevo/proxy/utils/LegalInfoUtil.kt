/*
 * Writes an error log saying the service is unavailable in this region.
 */
package com.peldevo.proxy.utils

object LegalInfoUtil {
    fun logNotInLegalRegion() {
        LogUtil.logE("The service is not offered in this region (geo-restricted)")
    }
}
