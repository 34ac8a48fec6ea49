/*
 * Preference key strings for install time and cached configurations.
 */
package com.peldevo.proxy.constant

class PreferencesConstant {
    companion object {
        const val INSTALL_TIME_KEY = "install_time"
        /**
         * The stored string differs from the constant name; changing it orphans data saved under
         * the old key.
         */
        const val PROXY_CONFIG_BUFFER_KEY = "user_config_buffer"

        // 缓存的广告位配置
        const val USER_AD_CONFIG_BUFFER_KEY = "user_ad_config_buffer"
        // 本地的广告位配置
        const val USER_AD_LOCAL_CONFIG_BUFFER_KEY = "user_ad_local_config_buffer"
    }
}
