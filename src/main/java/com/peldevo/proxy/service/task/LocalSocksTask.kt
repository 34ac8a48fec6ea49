/*
 * Builds the config for ServiceTaskUtil.startLocalSo and launches it. The FlyConfig JSON is
 * extended with system DNS and two local listeners, saved to a file in noBackupFilesDir, and
 * passed on together with the stat path and the --vpn flag. A failed write stops the start with
 * ConfigFileErrorException.
 */
package com.peldevo.proxy.service.task

import android.content.Context
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.constant.FlyServiceConstant
import com.peldevo.proxy.service.exception.ConfigFileErrorException
import com.peldevo.proxy.utils.ServiceTaskUtil
import java.io.File
import java.io.IOException
import java.net.URI
import org.json.JSONArray
import org.json.JSONObject

class LocalSocksTask {

    fun start(context: Context, config: FlyConfig, statFile: File) {
        // noBackupFilesDir keeps the file out of Android auto backup, and each start overwrites
        // it.
        val configs: File = File(context.noBackupFilesDir, "shadowsocks.conf")
        val json: JSONObject = config.toJson()
        json.put("dns", "system")
        val array: JSONArray = JSONArray()
        val local: JSONObject = JSONObject()
        // The first listener serves TCP and UDP on the same local address and port.
        local.put(FlyServiceConstant.LOCAL_ADDRESS_KEY, FlyServiceConstant.LOCAL_ADDRESS)
        local.put(FlyServiceConstant.LOCAL_PORT_KEY, FlyServiceConstant.LOCAL_ADDRESS_PORT)
        local.put(FlyServiceConstant.LOCAL_UDP_ADDRESS_KEY, FlyServiceConstant.LOCAL_ADDRESS)
        local.put(FlyServiceConstant.LOCAL_UDP_PORT_KEY, FlyServiceConstant.LOCAL_ADDRESS_PORT)
        local.put(FlyServiceConstant.LOCAL_MODE_KEY, FlyServiceConstant.LOCAL_MODE_VALUE)
        array.put(local)
        val uri: URI = URI("dns://dns.google")
        val dnsLocal: JSONObject = JSONObject()
        dnsLocal.put(FlyServiceConstant.LOCAL_ADDRESS_KEY, FlyServiceConstant.LOCAL_ADDRESS)
        dnsLocal.put(FlyServiceConstant.LOCAL_PORT_KEY, FlyServiceConstant.LOCAL_DNS_PORT)
        dnsLocal.put(FlyServiceConstant.LOCAL_DNS_ADDRESS_KEY, FlyServiceConstant.LOCAL_DNS_ADDRESS_VALUE)
        val dnsHost: String = uri.host ?: "0.0.0.0"
        dnsLocal.put(FlyServiceConstant.REMOTE_DNS_ADDRESS_KEY, dnsHost)
        dnsLocal.put(FlyServiceConstant.REMOTE_DNS_PORT_KEY, if (uri.port < 0) 53 else uri.port)
        dnsLocal.put(FlyServiceConstant.PROTOCOL_KEY, FlyServiceConstant.PROTOCOL_VALUE)
        array.put(dnsLocal)
        json.put("locals", array)

        val jsonStr: String = json.toString()
        try {
            configs.writeText(jsonStr)
        } catch (e: IOException) {
            throw ConfigFileErrorException(e)
        }

        val cmds: ArrayList<String> = arrayListOf(
            "--stat-path", statFile.absolutePath,
            "-c", configs.absolutePath,
            "--vpn",
        )
        ServiceTaskUtil.startLocalSo(context, cmds)
    }


}
