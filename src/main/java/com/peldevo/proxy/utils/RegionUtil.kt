package com.peldevo.proxy.utils

import android.annotation.SuppressLint
import android.content.Context
import android.icu.util.ULocale
import android.os.Build
import android.text.TextUtils
import com.peldevo.proxy.R
import java.util.Locale

class RegionUtil {
    companion object {
        @SuppressLint("DiscouragedApi")
        fun getRegionIcon(context: Context, regionCode: String): Int {
            // For example, "US" looks up drawable region_flag_us; getIdentifier returns 0 when
            // none exists.
            val resId = context.resources.getIdentifier(
                "region_flag_${regionCode.lowercase()}",
                "drawable", context.packageName
            )
            return if (resId <= 0) R.drawable.region_flag_smart else resId
        }

        fun getRegionName(context: Context, regionCode: String): String {
            return if (TextUtils.isEmpty(regionCode)) {
                context.getString(R.string.smart_connect)
            } else {
                try {
                    // The country name is shown in the language its people most likely speak
                    // (ICU's likely subtags, from API 24 on), e.g. "DE" gives "Deutschland" and
                    // "CA" gives "Canada"; below API 24, in the default language.
                    val locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        Locale(ULocale.addLikelySubtags(ULocale("und_$regionCode")).language, regionCode)
                    } else {
                        Locale("", regionCode.lowercase())
                    }
                    locale.getDisplayCountry(locale)
                } catch (e: Exception) {
                    context.getString(R.string.unknown)
                }
            }
        }
    }
}
