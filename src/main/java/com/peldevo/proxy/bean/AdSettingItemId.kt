/*
 * Wraps one ad id string; instances fill AdSettingItem.adIds.
 */
package com.peldevo.proxy.bean

data class AdSettingItemId(
    val id1: String
)
