/*
 * Serves socket-protection requests for a VpnService. run binds a filesystem socket at
 * mSocketPath, retrying every second. For each connection it reads one byte, takes the descriptor
 * sent with it, and asks mService.protect to keep that socket out of the VPN. The reply is one
 * byte: 0 when protect succeeds and 1 when it fails. quit ends the loop and shuts the bound socket
 * down.
 */
package com.peldevo.proxy.service.task

import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.net.VpnService
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.Method

class ProtectThread(private val mSocketPath: File, private val mService: VpnService) : Thread() {

    @Volatile
    private var mQuit: Boolean = false
    private var mLocalSocket: LocalSocket? = null

    override fun run() {
        // A leftover socket file at this path would make bind fail, so it is deleted first.
        mSocketPath.delete()

        var localSocket: LocalSocket? = null
        while (!mQuit) {
            localSocket = LocalSocket()
            val socketAddress: LocalSocketAddress = LocalSocketAddress(
                mSocketPath.absolutePath,
                LocalSocketAddress.Namespace.FILESYSTEM,
            )
            try {
                localSocket.bind(socketAddress)
                break
            } catch (e: IOException) {
                e.printStackTrace()
                try {
                    sleep(1000)
                } catch (e: InterruptedException) {
                    if (mQuit) return
                }
            }
        }

        localSocket ?: return
        if (mQuit) return

        mLocalSocket = localSocket

        // Unlike the bind step, a failure to create the server socket ends the thread with no
        // retry.
        val localServerSocket: LocalServerSocket = try {
            LocalServerSocket(localSocket.fileDescriptor)
        } catch (e: IOException) {
            e.printStackTrace()
            return
        }

        // After quit shuts the socket down, accept throws, and the loop condition then sees mQuit
        // and exits.
        while (!mQuit) {
            val accept: LocalSocket = try {
                localServerSocket.accept()
            } catch (e: IOException) {
                e.printStackTrace()
                continue
            }

            // Each connection carries one request, so it is closed on every path once handled.
            try {
                val inputStream: InputStream = accept.inputStream
                // Ancillary descriptors arrive together with data, so one byte must be read before
                // asking for them; a peer that closes at once is skipped, and finally still closes
                // its connection.
                if (inputStream.read() == -1) continue
                // A failure here, such as a request with no descriptor attached, ends only this
                // request: its connection is closed and the loop goes on.
                val fds: Array<FileDescriptor> = accept.ancillaryFileDescriptors
                val fd: FileDescriptor = fds[0]
                // The raw descriptor number is only reachable through the hidden getInt$ method
                val getInt: Method = FileDescriptor::class.java.getDeclaredMethod("getInt$")
                val fdNumber: Int = getInt.invoke(fd) as Int
                if (mService.protect(fdNumber)) {
                    accept.outputStream.write(0)
                } else {
                    accept.outputStream.write(1)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                try {
                    accept.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * start clears mQuit, so a quit called before start does not stop the thread from running.
     */
    override fun start() {
        mQuit = false
        super.start()
    }

    fun quit() {
        mQuit = true
        interrupt()
        val localSocket: LocalSocket = mLocalSocket ?: return
        val fd: FileDescriptor? = localSocket.fileDescriptor
        if (fd != null && fd.valid()) {
            try {
                Os.shutdown(fd, OsConstants.SHUT_RDWR)
            } catch (e: ErrnoException) {
                e.printStackTrace()
            }
        }
    }

}
