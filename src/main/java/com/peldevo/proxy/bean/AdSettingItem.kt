/*
 * Gson-mapped settings for one ad location: its list of ad ids plus show and click counts, both of
 * which can change.
 */
package com.peldevo.proxy.bean

import com.google.gson.annotations.SerializedName

data class AdSettingItem(
    // 广告系列id 集合
    @SerializedName("ad_ids") val adIds: List<AdSettingItemId>,
    // 展示数
    @SerializedName("show_lm") var showCount: Int,
    // 点击数
    @SerializedName("click_lm") var clickCount: Int,
    // 广告位
    @SerializedName("ad_location") val adLocation: String
)
