/*
 * Gson-mapped server group whose JSON key svrlist fills serverList with ServerItem entries.
 */
package com.peldevo.proxy.bean

import com.google.gson.annotations.SerializedName

data class ServerInfo(val id: String,
                      val name: String,
                      val code: String,
                      val vip: Int,
                      @SerializedName(value = "svrlist") val serverList : List<ServerItem>,
                      val load: Int)
