/*
 * Starts the tun2socks native process with arguments that point it at the local SOCKS and DNS
 * ports, then passes the tun file descriptor to it over a filesystem local socket. A background
 * thread waits for the process to exit. While isRunning is still true it calls start again, which
 * launches a new process and watcher and sends the same descriptor again. Calling exit only stops
 * these restarts.
 */
package com.peldevo.proxy.service.task

import android.content.Context
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.util.Log
import com.peldevo.proxy.constant.FlyServiceConstant
import com.peldevo.proxy.service.exception.SendFDException
import com.peldevo.proxy.utils.LogUtil
import com.peldevo.proxy.utils.ServiceTaskUtil
import java.io.File
import java.io.FileDescriptor
import java.io.IOException

class Tun2socksTask{

    // tun2socks是否工作的标志
    @Volatile
    private var isRunning = false

    // 开启tun2socks
    @Throws(SendFDException::class, IOException::class)
    fun start(context: Context, fileDescriptor: FileDescriptor) {
        isRunning = true
        // sendFd connects to this absolute path under noBackupFilesDir.
        val sockFile = File(context.noBackupFilesDir, "sock_path")
        val sockPath = sockFile.absolutePath
        val cmd = ArrayList<String>()
        cmd.add("--netif-ipaddr")
        cmd.add(FlyServiceConstant.VLAN4_ROUTER)
        cmd.add("--socks-server-addr")
        cmd.add("${FlyServiceConstant.LOCAL_ADDRESS}:${FlyServiceConstant.LOCAL_ADDRESS_PORT}")
        cmd.add("--tunmtu")
        cmd.add(FlyServiceConstant.MTU.toString())
        cmd.add("--sock-path")
        cmd.add("sock_path")
        cmd.add("--dnsgw")
        cmd.add("${FlyServiceConstant.LOCAL_ADDRESS}:${FlyServiceConstant.LOCAL_DNS_PORT}")
        cmd.add("--loglevel")
        cmd.add("warning")
        cmd.add("--enable-udprelay")
        val process = ServiceTaskUtil.startTUN2SOCKSSo(context, cmd)
        Thread(Runnable {
            LogUtil.logD("tun2socks check")
            // Blocks only the watcher thread. Each restart is a nested start call, so every
            // restart adds a new watcher thread.
            process.waitFor()
            LogUtil.logD("tun2socks exited")
            if (isRunning) {
                LogUtil.logD("tun2socks restart")
                try {
                    start(context, fileDescriptor)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }).start()
        // Runs on the caller's thread after launch. The retries in sendFd cover the delay before
        // the process is listening on the socket.
        sendFd(sockPath, fileDescriptor)
    }

    @Throws(SendFDException::class)
    private fun sendFd(sockPath: String, fd: FileDescriptor) {
        // Trace: the sleep happens before each attempt. Failures at tries 0 through 5 increment
        // the counter, and the failure at tries 6 throws. That makes 7 attempts, with at least 700
        // ms of sleeping.
        var tries = 0
        while (true) {
            try {
                Thread.sleep(100L)
                val clientSocket = LocalSocket()
                clientSocket.connect(
                    LocalSocketAddress(
                        sockPath,
                        LocalSocketAddress.Namespace.FILESYSTEM
                    )
                )
                clientSocket.setFileDescriptorsForSend(arrayOf(fd))
                // Android sends the pending descriptors along with the next write, so one byte is
                // written to carry the fd.
                clientSocket.outputStream.write(42)
                Log.e("mikemikemike","sendfd")
                break
            } catch (e: Exception) {

                if (tries > 5) throw SendFDException(e)
                tries += 1
            }
        }
    }

    // 退出tun2socks
    fun exit() {
        // Does not stop the running process. It only keeps the watcher from restarting it once it
        // exits.
        isRunning = false
    }
}
