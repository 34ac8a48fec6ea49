package com.peldevo.proxy.service.task

import android.content.Context
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.service.exception.ConfigFileErrorException
import com.peldevo.proxy.utils.ServiceTaskUtil
import java.io.File
import java.io.IOException
import java.net.URI
import org.json.JSONArray
import org.json.JSONObject

class LocalSocksTask {

    /**
     * Writes a config with a SOCKS listener and a DNS forwarder, then starts the native process
     * with that config.
     */
    fun start(context: Context, config: FlyConfig, statFile: File) {
        // The file is overwritten on every start.
        val configs: File = File(context.noBackupFilesDir, "shadowsocks.conf")
        val json: JSONObject = config.toJson()
        json.put("dns", "system")
        val array: JSONArray = JSONArray()
        val local: JSONObject = JSONObject()
        local.put("local_address", "127.0.0.1")
        local.put("local_port", 1080)
        local.put("local_udp_address", "127.0.0.1")
        // TCP and UDP share port 1080 on loopback.
        local.put("local_udp_port", 1080)
        local.put("mode", "tcp_and_udp")
        array.put(local)
        val uri: URI = URI("dns://dns.google")
        val dnsLocal: JSONObject = JSONObject()
        dnsLocal.put("local_address", "127.0.0.1")
        dnsLocal.put("local_port", 5460)
        dnsLocal.put("local_dns_address", "local_dns_path")
        val dnsHost: String = uri.host ?: "0.0.0.0"
        dnsLocal.put("remote_dns_address", dnsHost)
        // The URI has no explicit port, so uri.port is -1 and 53 is used.
        dnsLocal.put("remote_dns_port", if (uri.port < 0) 53 else uri.port)
        dnsLocal.put("protocol", "dns")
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
