package com.peldevo.proxy.constant

class FlyServiceConstant {
    companion object {
        //--------------
        //Service config
        //--------------
        const val MTU = 1500

        const val VLAN4_CLIENT = "172.19.0.1"

        const val VLAN4_ROUTER = "172.19.0.2"

        const val LOCAL_PORT_KEY = "local_port"
        const val REMOTE_DNS_ADDRESS_KEY = "remote_dns_address"
        const val REMOTE_DNS_PORT_KEY = "remote_dns_port"
        const val LOCAL_ADDRESS_KEY = "local_address"
        const val LOCAL_UDP_PORT_KEY = "local_udp_port"
        const val LOCAL_UDP_ADDRESS_KEY = "local_udp_address"
        const val LOCAL_DNS_ADDRESS_KEY = "local_dns_address"
        const val LOCAL_DNS_ADDRESS_VALUE = "local_dns_path"
        const val LOCAL_MODE_KEY = "mode"
        const val LOCAL_MODE_VALUE = "tcp_and_udp"
        const val PROTOCOL_KEY = "protocol"
        const val PROTOCOL_VALUE = "dns"
        /**
         * Loopback address, so the local ports below are reachable only from this device.
         */
        const val LOCAL_ADDRESS = "127.0.0.1"

        //-----
        //Local Config
        //------
        const val LOCAL_ADDRESS_PORT = 1080
        const val LOCAL_DNS_PORT = 5460
        const val LOCAL_TIME_OUT = 600L
        //--------------
        //service error code
        //-------------
        /**enter normal service still without success connection to remote server */
        const val FLY_SERVICE_ERROR_CODE_NORMAL = 201
        /** remote server connected */
        const val FLY_SERVICE_ERROR_CODE_SUCCESS = 200
        /**remote server connected with null connection */
        const val FLY_SERVICE_ERROR_CODE_NULL_CONNECTION = 3000
        const val FLY_SERVICE_ERROR_CODE_DNS_GOOGLE = 3001
        /**remote server connected with json parse error*/
        const val FLY_SERVICE_ERROR_CODE_JSON_ERROR = 3002
        /**remote server connected with config file error*/
        const val FLY_SERVICE_ERROR_CODE_CONFIG_FILE = 3003
        /**remote server connected with local socks error*/
        const val FLY_SERVICE_ERROR_CODE_LOCAL_SOCKS = 3004
        /**remote server connected with tun2socks error*/
        const val FLY_SERVICE_ERROR_CODE_TUN2SOCKS = 3005
        /**remote server connected with function sendFd error*/
        const val FLY_SERVICE_ERROR_CODE_SEND_FD = 3006
        /**remote server connected with null selection*/
        const val FLY_SERVICE_ERROR_CODE_NULL_SELECT = 3007
        /** vpn service connect remote server time out with current selection*/
        const val FLY_SERVICE_CONNECTED_TIME_OUT = 3008
    }
}
