/*
 * Top-level list response: an error code plus ServerInfo groups in info.
 */
package com.peldevo.proxy.bean

data class UserConfig(val error: Int,
                      val info: List<ServerInfo>)
