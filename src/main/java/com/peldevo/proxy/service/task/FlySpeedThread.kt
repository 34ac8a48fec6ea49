/*
 * Background listener for traffic statistics. run binds a filesystem socket at mStatFile, retrying
 * every second, then accepts one connection at a time and reads a 16-byte message holding two
 * little-endian totals. The totals sit in volatile fields so that getRate, called from another
 * thread, can turn them into per-second rates against the values it saw last time. quit stops the
 * loops and shuts the socket down to wake a blocked accept.
 */
package com.peldevo.proxy.service.task

import android.net.LocalServerSocket
import android.net.LocalSocket
import android.net.LocalSocketAddress
import android.os.SystemClock
import android.system.ErrnoException
import android.system.Os
import android.system.OsConstants
import com.peldevo.proxy.bean.FlySpeed
import java.io.File
import java.io.FileDescriptor
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder

/**
 * Listens on a filesystem socket at mStatFile for traffic totals and turns them into rates when
 * asked.
 */
class FlySpeedThread(private val mStatFile: File) : Thread() {

    @Volatile
    private var mQuit: Boolean = false
    private var mLocalSocket: LocalSocket? = null
    private var timestampLast: Long = 0

    private var oldTxTotal: Long = 0
    private var oldRxTotal: Long = 0

    @Volatile
    private var txTotal: Long = 0

    @Volatile
    private var rxTotal: Long = 0

    override fun run() {
        // A file left at this path would make bind fail, so it is removed first.
        mStatFile.delete()

        var localSocket: LocalSocket? = null
        while (!mQuit) {
            try {
                localSocket = LocalSocket()
                localSocket.bind(LocalSocketAddress(mStatFile.absolutePath, LocalSocketAddress.Namespace.FILESYSTEM))
                break
            } catch (e: IOException) {
                e.printStackTrace()
                try {
                    sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    if (mQuit) return
                }
            }
        }
        if (localSocket == null || mQuit) return
        mLocalSocket = localSocket
        var localServerSocket: LocalServerSocket? = null
        while (!mQuit) {
            localServerSocket = try {
                // The server socket wraps the descriptor of the already bound socket rather than
                // binding a new name.
                LocalServerSocket(localSocket.fileDescriptor)
            } catch (e: IOException) {
                e.printStackTrace()
                try {
                    sleep(1000)
                } catch (e: InterruptedException) {
                    e.printStackTrace()
                    if (mQuit) return
                }
                continue
            }
            break
        }
        if (localServerSocket == null || mQuit) return
        val dataSize: Int = 16
        val data: ByteArray = ByteArray(dataSize)

        val buffer: ByteBuffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN)
        while (!mQuit) {
            try {
                val accept: LocalSocket = localServerSocket.accept()
                val inputStream: InputStream = accept.inputStream
                // Each peer sends one message, so its connection is closed once read.
                val len = accept.use { inputStream.read(data) }
                // A peer that closes without sending gives -1 and is skipped; any length other
                // than 16 is logged, and the loop keeps listening.
                if (len == -1) continue
                if (len != dataSize) {
                    throw IOException("Unexpected traffic stat length $len")
                }
                txTotal = buffer.getLong(0)
                // Bytes 0 to 7 hold txTotal and bytes 8 to 15 hold rxTotal, because Long.BYTES is
                // 8.
                rxTotal = buffer.getLong(java.lang.Long.BYTES)
            } catch (e: IOException) {
                e.printStackTrace()
            }
        }
    }

    fun getRate(): FlySpeed {
        val now = SystemClock.elapsedRealtime()
        // The totals are read once, so bytes that arrive during this call count in the next rate.
        val tx = txTotal
        val rx = rxTotal
        val timeDiff: Long = now - timestampLast
        val txRate: Long
        val rxRate: Long
        // Example: txTotal rising from 1000 to 6000 over 2000 ms gives 5000 × 1000 / 2000 = 2500
        // per second; two calls in the same millisecond give 0 instead of dividing by zero.
        if (timeDiff != 0L) {
            txRate = (tx - oldTxTotal) * 1000 / timeDiff
            rxRate = (rx - oldRxTotal) * 1000 / timeDiff

        } else {
            txRate = 0
            rxRate = 0
        }
        // The totals seen now become the base for the next call, so each rate covers only the
        // interval since the previous call.
        oldTxTotal = tx
        oldRxTotal = rx
        timestampLast = now
        return FlySpeed(txRate, rxRate, tx, rx)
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
