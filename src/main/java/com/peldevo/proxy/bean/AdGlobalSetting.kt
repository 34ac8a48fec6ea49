/*
 * Gson-mapped global limits: a show count under show_lm and a click count under click_lm.
 */
package com.peldevo.proxy.bean

import com.google.gson.annotations.SerializedName

data class AdGlobalSetting(
    @SerializedName("show_lm") var showCount: Int,
    @SerializedName("click_lm") var clickCount: Int
)
