/*
 * Builds URLs from one private domain; path constants carry no host.
 */
package com.peldevo.proxy.constant

class UrlConstant {
    companion object {
        private const val DOMAIN = "proxyhost.example"
        const val HOST = "https://www.$DOMAIN"
        const val API_HOST = "https://get.$DOMAIN"
        const val GET_PROXY_CONFIG = "/getlist"
        const val POLICY_URL = "$HOST/privacy-policy"

        /** 拉取广告配置 **/
        const val GET_AD_SETTING = "/get_settings"

        //--------
        //Report 日志
        //--------
        const val ST_URL = "https://report.$DOMAIN"
        /**
         * Ends with id=, so a package id must be appended to form a store link.
         */
        const val GP_LINK = "https://play.google.com/store/apps/details?id="
    }
}
