package com.peldevo.proxy.utils

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import com.peldevo.proxy.R
import java.util.Locale

class RegionUtil {
    companion object {
        @SuppressLint("DiscouragedApi")
        fun getRegionIcon(context: Context, regionCode: String): Int {
            // For example, "US" looks up drawable region_flag_us; getIdentifier returns 0 when
            // none exists.
            val index = context.resources.getIdentifier(
                "region_flag_${regionCode.lowercase()}",
                "drawable", context.packageName
            )
            return if (index <= 0) R.drawable.region_flag_smart else index
        }

        fun getRegionName(context: Context, regionCode: String): String {
            return if (TextUtils.isEmpty(regionCode)) {
                context.getString(R.string.smart_connect)
            } else {
                try {
                    // The country name is shown in that country's own language, e.g. "DE" gives
                    // "Deutschland".
                    val locale = Locale(regionCode.lowercase(), regionCode)
                    locale.getDisplayCountry(locale)
                } catch (e: Exception) {
                    context.getString(R.string.unknown)
                }
            }
        }
    }
}
