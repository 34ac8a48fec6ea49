/*
 * Event names and parameter keys for data reports; KEY_ constants name parameters, and the rest
 * name events or parameter values.
 */
package com.peldevo.proxy.constant

class DataReportConstants {
    companion object {
        //key
        const val KEY_SOURCE = "source"
        const val KEY_RESULT = "result"
        const val KEY_ERROR_CODE = "error_code"
        const val KEY_ERROR_MSG = "error_msg"
        const val KEY_DURATION = "duration"

        // value
        /** 刷新服务器列表 */
        const val SERVERS_REFRESH_START = "servers_refresh_start"
        const val SERVERS_REFRESH_FINISH = "servers_refresh_finish"
        /**服务器节点测速 */
        const val TESTING_FAIL = "testing_fail"
        /**
         * These parameter names mirror the ServerItem fields ip, port and pwd of the server under
         * test.
         */
        const val TESTING_SERVER_IP = "server_ip"
        const val TESTING_SERVER_PORT = "server_port"
        const val TESTING_SERVER_PWD = "server_pwd"
        /** 连接服务器 */
        const val CONNECTION_START = "connection_start"
        /**
         * Values for KEY_SOURCE, split by name prefix into server-refresh sources and connection
         * sources.
         */
        const val SOURCE_SERVER_COLD_START = "cold_start"
        const val SOURCE_SERVER_PAGE_SERVER = "page_server"
        const val SOURCE_CONNECTION_PAGE_MAIN = "page_main_click"
        const val SOURCE_CONNECTION_PAGE_SERVER = "page_server_item_click"

        const val CONNECTION_SUCCESS = "connection_success"
        /** 服务器连接失败 */
        const val CONNECTION_FAIL = "connection_fail"
        /** 服务器断开 */
        const val CONNECTION_DISCONNECTED = "connection_disconnected"
        const val SESSION_START = "session_start"
        const val SESSION_END = "session_end"
        /** vpn连接 */
        const val VPN_CONNECTED = "vpn_connection"
        /**
         * Parameter names used with VPN_CONNECTED; unlike the keys above they carry no KEY_
         * prefix.
         */
        const val IP_ADDRESS = "ip_address"
        const val VPN_CONNECTION_STATUS = "connection_status"
        //App安装
        const val APP_INSTALL = "app_install"
    }
}
