/*
 * Singleton MVI view model that binds to the proxy service over AIDL, forwards user actions to it,
 * and turns service callbacks into states and events. Actions arrive through handleAction. A
 * connect request made before binding is parked in currentConfigList and replayed once
 * onServiceConnected fires. The ProxyCallback registered on each connection caches the state,
 * config, remaining time and speed, so later Get actions answer from these fields without calling
 * the service. An unexpected disconnect rebinds, but after unbindService sets isDestroy it no
 * longer does.
 */
package com.peldevo.proxy.viewmodel.fly

import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder
import android.os.RemoteException
import com.peldevo.proxy.App
import com.peldevo.proxy.aidl.IFlyService
import com.peldevo.proxy.aidl.IFlyServiceCallback
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.bean.FlySpeed
import com.peldevo.proxy.mvi.BaseViewModel
import com.peldevo.proxy.service.FlyService
import com.peldevo.proxy.utils.DataReportUtil
import com.peldevo.proxy.utils.LogUtil

class FlyViewModel private constructor() :
	BaseViewModel<FlyState, FlyEvent, FlyAction>(), ServiceConnection {
	companion object {
		/**
		 * The constructor is private, so every caller shares this one instance and its connection.
		 */
		val INSTANCE = FlyViewModel()
	}


	private val mApp: Application = App.mApp
	/**
	 * True only between onServiceConnected and onServiceDisconnected; it gates every call made on
	 * mProxyService.
	 */
	private var isConnectedService = false
	private var mProxyService: IFlyService? = null
	/**
	 * Holds a connect request made while unbound, until onServiceConnected replays it.
	 */
	private var currentConfigList: List<FlyConfig>? = null
	/**
	 * Once unbindService sets it, it stays set, so later disconnects do not rebind.
	 */
	private var isDestroy = false

	override fun handleAction(action: FlyAction) {
		when (action) {
			is FlyAction.BindService -> bindService()
			is FlyAction.UnBindService -> unbindService()
			is FlyAction.ConnectProxy -> connectProxy(action.configList)
			is FlyAction.StopConnected -> stopConnect()
			is FlyAction.GetSpeedMonitor -> sendEvent(FlyEvent.LastMonitorStatsEvent(mMonitorStats))
			is FlyAction.GetProxyConfig -> sendEvent(FlyEvent.GetProxyConfigEvent(mProxyConfig))
			is FlyAction.GetLastProxyConfig -> sendEvent(FlyEvent.LastProxyConfigEvent(mProxyConfig))
			is FlyAction.GetLastRemainTime -> sendEvent(FlyEvent.LastRemainTimeEvent(mCurrentRemainTime))
			is FlyAction.AddTime -> addTime()
			is FlyAction.GetUseTime -> sendEvent(FlyEvent.GetUseTimeEvent(try {
				// Reading useTime is a binder call; when the service is unbound or throws
				// RemoteException, 0 is sent instead.
				mProxyService?.useTime
			} catch (e: RemoteException) {
				e.printStackTrace()
				null
			} ?: 0L))
			is FlyAction.GetLastMonitorStats -> sendEvent(FlyEvent.LastMonitorStatsEvent(mMonitorStats))
		}
	}

	/**
	 * Volatile because the callbacks write it and action handling reads it.
	 */
	@Volatile
	private var mMonitorStats: FlySpeed? = null
	private var mCurrentRemainTime = 0L

	@Volatile
	var mProxyConfig: FlyConfig? = null

	@Volatile
	private var mIsConnected: Boolean = false
	private var mCurrentState: FlyState? = null

	private fun bindService() {
		val intent = Intent(mApp, FlyService::class.java)
		// BIND_AUTO_CREATE creates the service if it is not running; the result is only logged.
		val bindResult = mApp.bindService(intent, this, Context.BIND_AUTO_CREATE)
		LogUtil.logD("bindService==>${bindResult}")
	}

	private fun connectProxy(configList: List<FlyConfig>) {
		// When unbound, the list is parked and a bind started; onServiceConnected then calls this
		// again and goes straight to startConnect.
		if (!isConnectedService) {
			currentConfigList = configList
			bindService()
			return
		}
		// Cleared so that a later rebind does not replay an old request.
		currentConfigList = null
		try {
			mProxyService?.startConnect(configList)
		} catch (e: RemoteException) {
			e.printStackTrace()
		}
	}

	private fun stopConnect() {
		if (!isConnectedService) {
			return
		}
		try {
			mProxyService?.stopConnect()
		} catch (e: RemoteException) {
			e.printStackTrace()
		}
	}

	private fun unbindService() {
		isDestroy = true
		if (!isConnectedService) return
		mApp.unbindService(this)
		// Called by hand because unbinding does not report a disconnect; since isDestroy is
		// already true, this only resets the fields.
		onServiceDisconnected(null)
	}

	private fun addTime() {
		// Only a CONNECTED session can be extended.
		if (mCurrentState !is FlyState.CONNECTED) return
		//随机30到90分钟
		val time = (30..90).random() * 60 * 1000L
		try {
			mProxyService?.addTime(time)
		} catch (e: RemoteException) {
			e.printStackTrace()
		}
	}

	override fun onServiceConnected(name: ComponentName, service: IBinder) {
		isConnectedService = true
		mProxyService = IFlyService.Stub.asInterface(service)
		mProxyService?.apply {
			try {
				registerCallback(ProxyCallback())
			} catch (e: RemoteException) {
				e.printStackTrace()
			}
		}
		// isConnectedService is already true here, so the parked list goes directly to the
		// service.
		currentConfigList?.apply {
			connectProxy(this)
		}
	}

	override fun onServiceDisconnected(name: ComponentName?) {
		isConnectedService = false
		mProxyService = null
		currentConfigList = null
		// A lost connection is rebound unless the view model was torn down.
		if (!isDestroy) {
			bindService()
		}
	}


	private inner class ProxyCallback : IFlyServiceCallback.Stub() {

		override fun onConnecting() {
			mCurrentState = FlyState.CONNECTING
			sendState(mCurrentState!!)
		}

		override fun onConnected(config: FlyConfig, totalTime: Long, remainTime: Long) {
			mIsConnected = true
			mProxyConfig = config
			mCurrentState = FlyState.CONNECTED(config)
			mCurrentRemainTime = remainTime
			sendState(mCurrentState!!)
		}

		override fun onDisconnect() {
			mIsConnected = false
			mCurrentState = FlyState.DISCONNECT
			sendState(mCurrentState!!)
		}

		override fun onError(code: Int) {
			mCurrentState = FlyState.ERROR(code)
			sendState(mCurrentState!!)
		}

		override fun onSpeedChange(monitorStats: FlySpeed) {
			mMonitorStats = monitorStats
			sendEvent(FlyEvent.SpeedChangeEvent(monitorStats))
		}

		override fun onTimer(remainTime: Long) {
			mCurrentRemainTime = remainTime
			sendEvent(FlyEvent.CountDownEvent(remainTime))
		}

		/**
		 * Converts milliseconds to whole minutes, for example 2,700,000 becomes 45.
		 */
		override fun onAddTimeSuccess(totalTime: Long, remainTime: Long, addTime: Long) {
			//增加成功事件通知
			sendEvent(FlyEvent.AddTimeEvent((addTime / 60 / 1000).toInt()))
		}

		/**
		 * The password is not passed on; only ip, port and extra are reported.
		 */
		override fun onTestingFail(ip: String, port: Int, password: String, extra: String) {
			DataReportUtil.reportPingFail(ip, port, extra)
		}
	}

}
