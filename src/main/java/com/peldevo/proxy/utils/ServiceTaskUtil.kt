/*
 * Runs two native executables packaged as .so files in the app's native library directory as child
 * processes. It can also kill every process whose executable has one of those names. Both start
 * methods put the executable path first in the caller's list and use noBackupFilesDir as the
 * working directory. Only the tun2socks start returns its Process.
 */
package com.peldevo.proxy.utils

import android.content.Context
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import java.io.File
import java.io.IOException

class ServiceTaskUtil {
    companion object {
        private const val SERVICE_LOCAL_SO = "libsslocal.so"
        private const val SERVICE_TUN2SOCKS_SO = "libtun2socks.so"

        fun startLocalSo(context: Context, cmdList: ArrayList<String>) {
            // cmdList is changed in place, so passing the same list again would put a second path
            // at the front.
            cmdList.add(0, File(context.applicationInfo.nativeLibraryDir, SERVICE_LOCAL_SO).absolutePath)
            ProcessBuilder(cmdList)
                .directory(context.noBackupFilesDir)
                .start()
        }

        fun startTUN2SOCKSSo(context: Context, cmdList: ArrayList<String>): Process {
            cmdList.add(0, File(context.applicationInfo.nativeLibraryDir, SERVICE_TUN2SOCKS_SO).absolutePath)
            return ProcessBuilder(cmdList)
                .directory(context.noBackupFilesDir)
                .start()
        }

        fun killAll() {
            // A null listing skips the scan, and entries whose cmdline can't be read are passed
            // over.
            val files = File("/proc").listFiles()
            files?.forEach { file ->
                val path: String
                try {
                    path = file.resolve("cmdline").readText()
                } catch (e: IOException) {
                    return@forEach
                }
                // cmdline 以 '\0' 分隔，第一段为可执行文件路径
                val processPath = path.split('\u0000', limit = 2).first()
                val bin = File(processPath)
                // A process matches when its executable name is one of the two library file names.
                if (bin.name == SERVICE_LOCAL_SO || bin.name == SERVICE_TUN2SOCKS_SO) {
                    LogUtil.logE("kill=>" + bin.name)
                    try {
                        // For a numbered /proc entry, the directory name is the process id that
                        // receives SIGKILL.
                        Os.kill(file.name.toInt(), OsConstants.SIGKILL)
                    } catch (e: ErrnoException) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }
}
