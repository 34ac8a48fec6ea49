/*
 * Ad configuration parsed from JSON; either field is null when its key is absent.
 */
package com.peldevo.proxy.bean

import com.google.gson.annotations.SerializedName

data class UserAdConfig(
    @SerializedName(value = "ad_settings") val settings : List<AdSettingItem>?,
    @SerializedName(value = "global_settings") val globalSetting : AdGlobalSetting?
)
