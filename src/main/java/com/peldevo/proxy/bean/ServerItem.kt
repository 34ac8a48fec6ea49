/*
 * One server address; port is a list, so one ip may offer several ports.
 */
package com.peldevo.proxy.bean

data class ServerItem(val ip: String,
                      val port: List<Int>,
                      val pwd: String,
                      val rank: Int,
                      val load: Int,
                      val server: Int)
