/*
 * Holds ad settings keyed by string, one global count pair and a creation time in epoch
 * milliseconds.
 */
package com.peldevo.proxy.bean

import java.util.HashMap

data class AdLocalConfig(
    val localConfigList: HashMap<String, AdSettingItem> = hashMapOf(),
    val globalSetting: AdGlobalSetting = AdGlobalSetting(0, 0),
    val recordingTime: Long = System.currentTimeMillis()
)
