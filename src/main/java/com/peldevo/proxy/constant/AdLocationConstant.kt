/*
 * Names ad placements as strings, each prefixed I_ or N_, plus a debug unit id for each prefix
 * group.
 */
package com.peldevo.proxy.constant

class AdLocationConstant {

    companion object {
        const val AD_LOCATION_I_CONNECTED = "I_connected"
        const val AD_LOCATION_I_DISCONNECT = "I_disconnect"
        const val AD_LOCATION_I_ADD_TIME_MAIN = "I_add_time_main"
        const val AD_LOCATION_I_ADD_TIME_DETAIL = "I_add_time_detail"
        /**
         * The value keeps the spelling disconntect, so any configuration key must match it
         * exactly.
         */
        const val AD_LOCATION_I_APP_START_DISCONNTECT = "I_app_start_disconntect"
        const val AD_LOCATION_I_APP_START_CONNECTED = "I_app_start_connected"
        const val AD_LOCATION_I_TO_MAIN_CONNECTED = "I_to_main_connected"
        const val AD_LOCATION_I_TO_MAIN_DISCONNECT = "I_to_main_disconnect"

        const val AD_LOCATION_N_CONNECTED = "N_connected"
        const val AD_LOCATION_N_DISCONNECT = "N_disconnect"
        const val AD_LOCATION_N_TO_MAIN_CONNECTED = "N_to_main_connected"
        const val AD_LOCATION_N_TO_MAIN_DISCONNECT = "N_to_main_disconnect"

        /**
         * Two debug unit ids match the two prefix groups above: eight I_ locations and four N_
         * locations.
         */
        const val I_DEBUG_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
        const val N_DEBUG_UNIT_ID = "ca-app-pub-3940256099942544/2247696110"
    }
}
