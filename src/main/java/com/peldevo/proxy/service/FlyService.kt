/*
 * Runs a VPN session as an Android service. A bound client calls startConnect with candidate
 * configs, and a background job probes the servers and keeps the first one that answers. The job
 * then sets up the tun interface, starts the protect thread, the local SOCKS task and tun2socks,
 * and marks the session connected. Once connected, a main-thread CountDownTimer limits the session
 * length and a self-rescheduling runnable pushes traffic rates to the notification and to clients
 * every second. State, error code, times and the connected config live in fields that
 * onStateChange reports to every registered callback through startBroadcast, while release undoes
 * everything a session started.
 */
package com.peldevo.proxy.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.Build
import android.os.CountDownTimer
import android.os.DeadObjectException
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.os.RemoteCallbackList
import android.os.RemoteException
import android.text.format.Formatter
import android.util.Base64

import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.peldevo.proxy.R
import com.peldevo.proxy.aidl.IFlyService
import com.peldevo.proxy.aidl.IFlyServiceCallback
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.bean.FlySpeed
import com.peldevo.proxy.constant.FlyServiceConstant
import com.peldevo.proxy.service.exception.ConfigFileErrorException
import com.peldevo.proxy.service.exception.SendFDException
import com.peldevo.proxy.service.task.FlySpeedThread
import com.peldevo.proxy.service.task.LocalSocksTask
import com.peldevo.proxy.service.task.ProtectThread
import com.peldevo.proxy.service.task.Tun2socksTask
import com.peldevo.proxy.ui.activity.MainActivity
import com.peldevo.proxy.utils.EncryptUtil
import com.peldevo.proxy.utils.LogUtil
import com.peldevo.proxy.utils.ServiceTaskUtil

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.IOException
import java.net.InetSocketAddress
import java.net.Socket

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch

/**
 * Implements IFlyService directly so that FlyBinder can forward each remote call to the service's
 * own methods.
 */
class FlyService : VpnService(), IFlyService {
    companion object{
        private const val INTENT_ACTION_KEY = "intent_action"

        private const val INTENT_ACTION_STOP = -1
        private const val INTENT_ACTION_START = 1

        private const val NOTIFICATION_ID = 1

        private const val STATE_STOP = 0
        private const val STATE_CONNECTING = 1
        private const val STATE_CONNECTED = 2
        private const val STATE_ERROR = 3

        /**
         * Starting session length in milliseconds: 42 × 60 × 1000 = 2,520,000 ms, so each new
         * connection counts down from 42 minutes.
         */
        private const val INIT_REMAIN_TIME = 42L * 60L * 1000L

        //启动服务
        fun startFlyService(context: Context) {
            // Uses startForegroundService, so onStartCommand must reach startForeground, which it
            // does for the start action.
            val intent = Intent(context, FlyService::class.java)
            intent.putExtra(INTENT_ACTION_KEY, INTENT_ACTION_START)
            ContextCompat.startForegroundService(context, intent)
        }
    }

    private lateinit var mProtectFile:File
    private lateinit var mStatFile:File
    private lateinit var mTun2socksTask:Tun2socksTask

    /**
     * Holds one of the STATE_ constants. The initial 0 is STATE_STOP, so a fresh service accepts
     * startConnect, and an error is never left stored because onStateChange turns it back into
     * STATE_STOP.
     */
    private var mCurrentState = 0
    /**
     * Last reported error code, replayed to each callback as it registers.
     */
    private var mCurrentErrorCode = FlyServiceConstant.FLY_SERVICE_ERROR_CODE_NORMAL

    /**
     * Tunnel descriptor returned by establish. It is null whenever no tunnel is open, and
     * createFileDescriptor reuses a non-null one.
     */
    private var mFileDescriptor: ParcelFileDescriptor? = null
    private var mProtectThread:ProtectThread?=null
    private var mFlySpeedThread:FlySpeedThread?=null

    private lateinit var mCallbacks: RemoteCallbackList<IFlyServiceCallback>

    /**
     * The countdown timer, the speed runnable and addTime all run on this main-thread handler, and
     * release clears every pending post on it.
     */
    private val mHandler = Handler(Looper.getMainLooper())
    private var mConnectJob: Job? = null

    private var mCountDownTimer:CountDownTimer?=null

    private lateinit var mNotificationManager: NotificationManager
    /**
     * Set when the foreground notification is first built; notifySpeed skips the notification
     * while it is still null.
     */
    private var mNotificationBuilder: NotificationCompat.Builder? = null

    override fun onCreate() {
        super.onCreate()
        mCallbacks = RemoteCallbackList()
        // Both files sit in noBackupFilesDir. The protect path goes to ProtectThread, and the stat
        // file is shared by LocalSocksTask and FlySpeedThread.
        mProtectFile = File(application.noBackupFilesDir,"protect_path")
        mStatFile = File(application.noBackupFilesDir,"stat_main")
        mTun2socksTask = Tun2socksTask()
        mNotificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }


    private var mBinder: Binder? = null
    override fun onBind(intent: Intent?): IBinder? {
        // Binds carrying VpnService.SERVICE_INTERFACE get VpnService's own binder. Every other
        // bind gets a single FlyBinder, created on first use and shared by all clients.
        return if (intent != null && SERVICE_INTERFACE == intent.action) {
            super.onBind(intent)
        } else {
            if (mBinder == null) {
                mBinder = FlyBinder()
            }
            mBinder
        }
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent does no work, and START_NOT_STICKY here and below asks the system not to
        // recreate the service after it is killed.
        intent ?: return Service.START_NOT_STICKY
        // An intent without the extra reads as 0, which is not the start action, so it raises no
        // notification.
        val action = intent.getIntExtra(INTENT_ACTION_KEY,STATE_STOP)
        if (action == INTENT_ACTION_START) {
            var channelId = ""
            // Notification channels exist only from Android O, so the channel is created only
            // there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                channelId = createNotificationChannel()
            }
            val launchIntent = Intent(this, MainActivity::class.java)
            // FLAG_IMMUTABLE exists from API 23, and newer Android versions require pending
            // intents to declare their mutability.
            val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            else
                PendingIntent.FLAG_UPDATE_CURRENT
            val pendingIntent = PendingIntent.getActivity(
                this,
                INTENT_ACTION_START,
                launchIntent,
                flag
            )
            val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(resources.getString(R.string.app_name))
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setCategory(Notification.CATEGORY_SERVICE)
                .setContentIntent(pendingIntent)

            mNotificationBuilder = notificationBuilder
            // notifySpeed posts under the same NOTIFICATION_ID, so its speed text replaces this
            // foreground notification.
            startForeground(NOTIFICATION_ID, notificationBuilder.build())
        }
        return Service.START_NOT_STICKY
    }

    @RequiresApi(Build.VERSION_CODES.O)
    private fun createNotificationChannel(): String{
        val channelName = resources.getString(R.string.app_name)
        val importance = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            NotificationManager.IMPORTANCE_MIN
        } else {
            NotificationManager.IMPORTANCE_LOW
        }
        // The fixed id lets this run on every start, since creating an existing channel id does
        // not add a second channel.
        val channel = NotificationChannel("proxy", channelName, importance)
        mNotificationManager.createNotificationChannel(channel)
        return "proxy"
    }

    private fun notifySpeed(flySpeed: FlySpeed){
        val builder = mNotificationBuilder ?: return
        // Rates are formatted with formatFileSize, which renders a byte count as a human-readable
        // size string.
        val tx = Formatter.formatFileSize(this, flySpeed.mTxRate)
        val rx = Formatter.formatFileSize(this, flySpeed.mRxRate)

        val rate = resources.getString(R.string.notification_speed,tx,rx)
        builder.setWhen(System.currentTimeMillis())
        builder.setContentText(rate)
        mNotificationManager.notify(NOTIFICATION_ID, builder.build())
    }

    override fun startConnect(configList: MutableList<FlyConfig>) {
        // Calls made while connecting or connected are ignored; only a stopped service starts a
        // session.
        if (mCurrentState != STATE_STOP) {
            //当前已经开启,不处理
            return
        }

        // The state is switched before the job launches so that a second call returns early, and
        // release clears anything left from an earlier session.
        onStateChange(STATE_CONNECTING)
        release()
        mConnectJob = GlobalScope.launch {
            val quickConfig = testConfig(configList)
            // Testing blocks and does not see a cancel, so a stopConnect made meanwhile ends the
            // job here.
            ensureActive()
            if (quickConfig == null) {
                onStateChange(STATE_ERROR,FlyServiceConstant.FLY_SERVICE_ERROR_CODE_NULL_SELECT)
                return@launch
            }

            // establish returns null when the app is not prepared as a VPN or the permission was
            // revoked, which leads to the NULL_CONNECTION error.
            createFileDescriptor()
            if (mFileDescriptor == null) {
                release()
                onStateChange(STATE_ERROR,FlyServiceConstant.FLY_SERVICE_ERROR_CODE_NULL_CONNECTION)
                return@launch
            }

            ProtectThread(mProtectFile,this@FlyService).also {
                it.start()
                mProtectThread = it
            }
            // An IOException yields false and the LOCAL_SOCKS error, while a
            // ConfigFileErrorException reports CONFIG_FILE at once. Every error path goes through
            // onStateChange, whose release closes the tunnel and stops the protect thread.
            val isLocalSocksStarted = try {
                val localSocksTask = LocalSocksTask()
                localSocksTask.start(this@FlyService,quickConfig,mStatFile)
                true
            } catch (e: IOException) {
                e.printStackTrace()
                false
            } catch (e: ConfigFileErrorException) {
                e.printStackTrace()
                onStateChange(STATE_ERROR,FlyServiceConstant.FLY_SERVICE_ERROR_CODE_CONFIG_FILE)
                return@launch
            }

            if (!isLocalSocksStarted) {
                onStateChange(STATE_ERROR,FlyServiceConstant.FLY_SERVICE_ERROR_CODE_LOCAL_SOCKS)
                return@launch
            }

            try {
                // The tunnel descriptor is handed to tun2socks, and its two failure types map to
                // distinct error codes.
                mTun2socksTask.start(this@FlyService,mFileDescriptor!!.fileDescriptor)
            } catch (e: IOException) {
                e.printStackTrace()
                onStateChange(STATE_ERROR,FlyServiceConstant.FLY_SERVICE_ERROR_CODE_TUN2SOCKS)
                return@launch
            }catch (e:SendFDException){
                e.printStackTrace()
                onStateChange(STATE_ERROR,FlyServiceConstant.FLY_SERVICE_ERROR_CODE_SEND_FD)
                return@launch
            }

            // Set before the CONNECTED broadcast so that callbacks get onConnected with this
            // config rather than onDisconnect.
            mConnectedConfig = quickConfig
            onStateChange(STATE_CONNECTED,FlyServiceConstant.FLY_SERVICE_ERROR_CODE_SUCCESS)
            //开启倒计时服务
            mTotalRemainTime = INIT_REMAIN_TIME
            mCurrentRemainTime = mTotalRemainTime
            FlySpeedThread(mStatFile).also {
                it.start()
                mFlySpeedThread = it
            }
            // A CountDownTimer delivers ticks through a Handler on its creating thread's looper,
            // so it is built on the main thread rather than the coroutine's worker thread.
            mHandler.post {
                startCountDown(mTotalRemainTime)
            }
            // The first sample runs on the worker thread, and later samples repost through
            // mHandler each second.
            mSpeedRunnable.run()
            // Sends the start intent so that onStartCommand puts the service in the foreground
            // once connected.
            startFlyService(this@FlyService)
        }
    }

    /**
     * Probes configs in list order and returns the first that passes. For example, with [A, B, C],
     * where A refuses the connection and B replies with a byte, A is reported through
     * onTestingFail with the exception text, B is returned and C is never tried. An empty list or
     * all failures give null.
     */
    private fun testConfig(configList: List<FlyConfig>): FlyConfig? {
        configList.forEach {
            LogUtil.logE("testServer=>${it.mServerName} rank=>${it.mRank}")
            val socket = Socket()
            var bos: BufferedOutputStream? = null
            var bis: BufferedInputStream? = null
            try {
                val queryData = EncryptUtil.convertPwdToBytesToQuery(it.mPassword)
                // A password that cannot be converted is reported as "convert fail" without any
                // connection attempt.
                if (queryData == null) {
                    startBroadcast { callback ->
                        callback.onTestingFail(it.mServerName,it.mServerPort,it.mPassword,"convert fail")
                    }
                }else {
                    // Configs with mIsV2ray equal to 1 are probed on port 443 and all others on
                    // mServerPort. Both the connect and the read time out after 10 s, and a
                    // timeout lands in the catch branch.
                    val port = if (it.mIsV2ray == 1) {
                        443
                    }else{
                        it.mServerPort
                    }
                    socket.connect(InetSocketAddress(it.mServerName,port), 10*1000)
                    socket.soTimeout = 10*1000
                    bos = BufferedOutputStream(socket.getOutputStream())
                    bis = BufferedInputStream(socket.getInputStream(), 1024)

                    bos.write(queryData)
                    bos.flush()

                    //-1 说明失败
                    if (bis.read() != -1 || it.mIsV2ray == 1){ //读成功了，就是可用的
                        return it
                    }else{
                        val queryBase64 = Base64.encodeToString(queryData,Base64.DEFAULT)
                        startBroadcast { callback ->
                            callback.onTestingFail(it.mServerName,it.mServerPort,it.mPassword,queryBase64)
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                startBroadcast { callback ->
                    callback.onTestingFail(it.mServerName,it.mServerPort,it.mPassword,e.toString())
                }
            } finally {
                // Each close has its own try so that one failure does not skip the others; this
                // also runs when a config is returned.
                try {
                    bos?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    bis?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
                try {
                    socket.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

        }
        return null
    }

    private fun createFileDescriptor() {
        // An existing descriptor is kept, so calling this twice does not build a second interface.
        if (mFileDescriptor != null) {
            return
        }
        Builder()
            .setMtu(FlyServiceConstant.MTU)
            .addAddress(FlyServiceConstant.VLAN4_CLIENT,30)
            .addDnsServer(FlyServiceConstant.VLAN4_ROUTER)
            .addRoute("0.0.0.0",0)
            .run {
                // setMetered exists from API 29 and returns the builder, so run yields a Builder
                // on every version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    setMetered(false)
                }else{
                    this
                }
            }.also {
                mFileDescriptor = it.establish()
            }
    }

    private fun onStateChange(state:Int,errorCode:Int = FlyServiceConstant.FLY_SERVICE_ERROR_CODE_NORMAL){
        mCurrentState = state
        mCurrentErrorCode = errorCode

        // An error tears the session down and is stored as STATE_STOP so the next startConnect is
        // accepted, while the broadcast below still sends onError with the code.
        if (state == STATE_ERROR) {
            release()
            mCurrentState = STATE_STOP
        }

        startBroadcast { callback ->
            when(state){
                STATE_CONNECTED -> {
                    // A CONNECTED state with no config reports a disconnect, which is what a late
                    // broadcast sees after release has cleared it.
                    if (mConnectedConfig == null) {
                        callback.onDisconnect()
                    }else {
                        callback.onConnected(mConnectedConfig, mTotalRemainTime, mCurrentRemainTime)
                    }
                }
                STATE_CONNECTING -> {
                    callback.onConnecting()
                }
                STATE_STOP -> {
                    callback.onDisconnect()
                }
                STATE_ERROR -> {
                    callback.onError(errorCode)
                }
            }
        }
    }

    private fun startCountDown(totalTime:Long){
        stopCountDown()
        // Ticks every 1000 ms, storing the remaining time so that getUseTime and addTime see it. A
        // timer with 3,000 ms left ticks about three times and then finishes.
        mCountDownTimer = object : CountDownTimer(totalTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                mCurrentRemainTime = millisUntilFinished
                startBroadcast {
                    try {
                        it.onTimer(millisUntilFinished)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onFinish() {
                mCurrentRemainTime = 0
                startBroadcast {
                    try {
                        it.onTimer(0)
                    } catch (e: RemoteException) {
                        e.printStackTrace()
                    }
                }
                // Ends the session when time runs out, and the release inside it also cancels this
                // timer.
                stopConnect()
            }
        }
        mCountDownTimer!!.start()
    }

    private fun stopCountDown(){
        val timer = mCountDownTimer ?: return
        timer.cancel()
        mCountDownTimer = null
    }

    override fun stopConnect() {
        //删除启动的任务
        release()
        stopFlyService(this)
        onStateChange(STATE_STOP)
    }

    // Stops the connect job, timers, tasks and threads and closes the tunnel
    private fun release(){
        mConnectJob?.cancel()
        mConnectJob = null
        // Drops the speed runnable and any pending startCountDown, so neither fires after a stop.
        mHandler.removeCallbacksAndMessages(null)

        mConnectedConfig = null

        stopCountDown()

        mTun2socksTask.exit()
        ServiceTaskUtil.killAll()
        mFileDescriptor?.close()
        mFileDescriptor = null
        mProtectThread?.quit()
        mProtectThread = null

        mFlySpeedThread?.quit()
        mFlySpeedThread = null
    }

    override fun addTime(time: Long) {
        // Posted to the main thread so that the time fields and the timer change on the same
        // thread as the ticks. For example, with total 2,520,000 and current 600,000, adding
        // 300,000 gives 2,820,000 and 900,000, and the timer restarts from 900,000.
        mHandler.post {
            mTotalRemainTime += time
            mCurrentRemainTime += time

            stopCountDown()
            startCountDown(mCurrentRemainTime)
            startBroadcast {
                it.onAddTimeSuccess(mTotalRemainTime,mCurrentRemainTime,time)
            }
        }
    }

    override fun getUseTime(): Long {
        // Elapsed session time in ms; for example, 2,520,000 − 2,400,000 = 120,000 ms used.
        return mTotalRemainTime - mCurrentRemainTime
    }

    override fun getTotalTime(): Long {
        return mTotalRemainTime
    }

    override fun registerCallback(callback: IFlyServiceCallback) {
        mCallbacks.register(callback)
        // Replays the current state so a new client learns it at once; this goes to every
        // registered callback, not only the new one.
        onStateChange(mCurrentState,mCurrentErrorCode)
    }

    override fun unRegisterCallback(callback: IFlyServiceCallback) {
        mCallbacks.unregister(callback)
    }

    /**
     * Synchronized because a RemoteCallbackList allows only one broadcast at a time between
     * beginBroadcast and finishBroadcast. Clients that died are collected and unregistered after
     * finishBroadcast, and other exceptions from work still propagate once finishBroadcast has
     * run.
     */
    @Synchronized
    internal fun startBroadcast(work:(IFlyServiceCallback)->Unit){
        val deadCallbacks = mutableListOf<IFlyServiceCallback>()
        try {
            val count = mCallbacks.beginBroadcast()
            for (index in 0 until count) {
                val callback = mCallbacks.getBroadcastItem(index)
                try {
                    work(callback)
                } catch (e: DeadObjectException) {
                    deadCallbacks.add(callback)
                }
            }
        } finally {
            mCallbacks.finishBroadcast()
            deadCallbacks.forEach {
                mCallbacks.unregister(it)
            }
        }
    }

    override fun asBinder(): IBinder {
        throw Exception()
    }

    override fun onUnbind(intent: Intent?): Boolean {
        // Tears the session down when clients unbind, as a stop does.
        stopConnect()
        return super.onUnbind(intent)
    }

    override fun onRevoke() {
        stopConnect()
    }

    private fun stopFlyService(context: Context){
        stopForeground(true)
        stopSelf()
    }

    /**
     * Runs on binder threads and forwards each AIDL call to the service. Nullable parameters are
     * forced non-null with !!.
     */
    private inner class FlyBinder : IFlyService.Stub(){
        override fun startConnect(configList: MutableList<FlyConfig>?) {
            this@FlyService.startConnect(configList!!)
        }

        override fun stopConnect() {
            this@FlyService.stopConnect()
        }

        override fun addTime(time: Long) {
            this@FlyService.addTime(time)
        }

        override fun getUseTime(): Long {
            return this@FlyService.getUseTime()
        }

        override fun getTotalTime(): Long {
            return this@FlyService.getTotalTime()
        }

        override fun registerCallback(callback: IFlyServiceCallback?) {
            this@FlyService.registerCallback(callback!!)
        }

        override fun unRegisterCallback(callback: IFlyServiceCallback?) {
            this@FlyService.unRegisterCallback(callback!!)
        }
    }

    private val mSpeedRunnable = object : Runnable{
        override fun run() {
            // Reschedules itself every 1000 ms only while connected and the speed thread exists.
            // It stops once the state leaves CONNECTED or release removes the handler's callbacks.
            if (mCurrentState == STATE_CONNECTED) {
                val thread = mFlySpeedThread
                if (thread != null) {
                    val rate = thread.getRate()
                    notifySpeed(rate!!)
                    startBroadcast {
                        it.onSpeedChange(rate)
                    }
                    mHandler.postDelayed(this, 1000L)
                }
            }
        }
    }

    /**
     * Config of the live session. release clears it, and the CONNECTED broadcast sends it to
     * clients.
     */
    internal var mConnectedConfig: FlyConfig?=null

    /**
     * Remaining and total session times in milliseconds. They are changed by the timer, by addTime
     * and by startConnect.
     */
    internal var mCurrentRemainTime:Long = 0
    internal var mTotalRemainTime:Long = 0
}
