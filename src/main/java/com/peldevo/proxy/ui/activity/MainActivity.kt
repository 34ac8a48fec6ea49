/*
 * Runs the main screen: it drives connecting and disconnecting through the shared proxy view
 * model, keeps the list of server configs from the user view model, and opens the report screens
 * and dialogs as the state changes. Each new state is compared with the one before, held in
 * mState, so that the connected report opens only on a CONNECTING to CONNECTED change and the
 * disconnected report only on CONNECTED to DISCONNECT. On a fresh start it binds the service, asks
 * for the saved proxy settings and, once the first state arrives, opens the splash with an ad
 * location that depends on whether that state is CONNECTED. Connecting first clears VPN consent
 * through the system and then uses either the one chosen server or the whole list.
 */
package com.peldevo.proxy.ui.activity

import android.content.Intent
import android.net.VpnService
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.peldevo.proxy.R
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.constant.AdLocationConstant
import com.peldevo.proxy.constant.DataReportConstants
import com.peldevo.proxy.databinding.ActivityMainBinding
import com.peldevo.proxy.ui.SplashActivity
import com.peldevo.proxy.ui.dialog.AdLoadDialog
import com.peldevo.proxy.ui.dialog.AddTimeDialog
import com.peldevo.proxy.ui.dialog.DisconnectDialog
import com.peldevo.proxy.ui.dialog.RateUsDialog
import com.peldevo.proxy.ui.dialog.SpeedDialog
import com.peldevo.proxy.utils.AppUtil
import com.peldevo.proxy.utils.DataReportUtil
import com.peldevo.proxy.utils.RegionUtil
import com.peldevo.proxy.utils.TimerUtil
import com.peldevo.proxy.utils.ToastUtil
import com.peldevo.proxy.viewmodel.ad.AdAction
import com.peldevo.proxy.viewmodel.ad.AdEvent
import com.peldevo.proxy.viewmodel.ad.AdViewModel
import com.peldevo.proxy.viewmodel.ad.format.OnAdShowListener
import com.peldevo.proxy.viewmodel.fly.FlyAction
import com.peldevo.proxy.viewmodel.fly.FlyEvent
import com.peldevo.proxy.viewmodel.fly.FlyState
import com.peldevo.proxy.viewmodel.fly.FlyViewModel
import com.peldevo.proxy.viewmodel.user.UserAction
import com.peldevo.proxy.viewmodel.user.UserEvent
import com.peldevo.proxy.viewmodel.user.UserViewModel

/**
 * The launcher screen: binds the proxy service, connects and disconnects, and opens every other
 * screen and dialog.
 */
class MainActivity : AppCompatActivity() {

    /**
     * Request codes for startActivityForResult; onActivityResult acts on REQUEST_VPN and
     * REQUEST_SERVER, and a REQUEST_REPORT result falls through both branches.
     */
    companion object {
        const val REQUEST_VPN = 1
        const val REQUEST_SERVER = 2
        const val REQUEST_REPORT = 3
    }

    /**
     * The proxy and user view models are shared INSTANCE objects, while the ad view model is
     * created per activity.
     */
    private val mViewModel = FlyViewModel.INSTANCE
    private val mUserModel = UserViewModel.INSTANCE
    private val mAdViewModel = AdViewModel()
    private lateinit var mBinding: ActivityMainBinding

    private var mConfigList: List<FlyConfig>? = null
    // null means auto: every server is tried in order.
    private var mSelectConfig: FlyConfig? = null
    /**
     * The previous state; null until the first state arrives, so the first CONNECTED or DISCONNECT
     * opens no report screen.
     */
    private var mState: FlyState? = null
    private var mConnectSource = DataReportConstants.SOURCE_CONNECTION_PAGE_MAIN
    /**
     * Set only on a fresh start and cleared after the first state, so the splash opens at most
     * once per fresh start.
     */
    private var mOpenSplash = false
    /**
     * Makes only the first settings reply after a fresh start able to trigger a refresh.
     */
    private var mWaitSetting = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(mBinding.root)

        mViewModel.subscribeState(this) {
            when (it) {
                is FlyState.CONNECTING -> mBinding.tvState.setText(R.string.connecting)
                is FlyState.CONNECTED -> {
                    showRegion(it.config)
                    // A state replayed when the service is bound opens no report.
                    if (mState is FlyState.CONNECTING) {
                        mBinding.tvState.setText(R.string.connection_succeeded)
                        DataReportUtil.reportConnectionSuccess()
                        ConnectedReportActivity.actionStart(this)
                    } else {
                        mBinding.tvState.setText(R.string.tap_to_disconnect)
                    }
                }
                is FlyState.DISCONNECT -> {
                    mBinding.tvState.setText(R.string.tap_to_connect)
                    // A DISCONNECT that follows CONNECTED opens the disconnected report; a
                    // DISCONNECT after CONNECTING or ERROR does not.
                    if (mState is FlyState.CONNECTED) {
                        DisconnectedReportActivity.actionStart(this, REQUEST_REPORT)
                    }
                }
                is FlyState.ERROR -> {
                    mBinding.tvState.setText(R.string.connect_state_error)
                    // The error code goes into the report as a string, with an empty second
                    // argument.
                    DataReportUtil.reportConnectionFail(it.code.toString(), "")
                    ToastUtil.showToast(getString(R.string.connect_state_error) + " (${it.code})")
                }
            }
            // The first state tells whether the app starts connected.
            if (mOpenSplash) {
                mOpenSplash = false
                SplashActivity.actionStart(
                    this, if (it is FlyState.CONNECTED) AdLocationConstant.AD_LOCATION_I_APP_START_CONNECTED
                    else AdLocationConstant.AD_LOCATION_I_APP_START_DISCONNTECT
                )
            }
            // Stored last, so every check above compares against the state before this one.
            mState = it
        }

        mViewModel.subscribeEvent(this) {
            when (it) {
                is FlyEvent.CountDownEvent -> mBinding.tvDuration.text = TimerUtil.formatRemainTime(it.remainTime)
                is FlyEvent.AddTimeEvent -> AddTimeDialog(this, it.time).show()
                else -> {}
            }
        }

        mUserModel.subscribeEvent(this) {
            if (it is UserEvent.GetProxySettingEvent && mWaitSetting) {
                mWaitSetting = false
                // A null config in that first reply asks for a refresh, tagged as a cold start;
                // any later null reply asks for nothing.
                if (it.config == null) {
                    mUserModel.sendAction(UserAction.RefreshSetting(DataReportConstants.SOURCE_SERVER_COLD_START))
                }
            }
            // This when has no else, so these two branches cover every UserEvent type.
            val config = when (it) {
                is UserEvent.GetProxySettingEvent -> it.config
                is UserEvent.RefreshSettingEvent -> it.config
            }
            // A null config leaves the last known list in place rather than clearing it.
            config?.let { list -> mConfigList = list }
        }

        mAdViewModel.subscribeEvent(this) {
            // Only the result for the add-time location is handled here.
            if (it is AdEvent.CheckAdConfigResult && it.adLocation == AdLocationConstant.AD_LOCATION_I_ADD_TIME_MAIN) {
                // Three outcomes: a configured ad is shown first, a limit shows a toast and adds
                // nothing, and otherwise time is added straight away.
                if (it.hasConfig) {
                    showAd(it.adLocation)
                } else if (it.isLimit) {
                    ToastUtil.showToast(getString(R.string.add_time_limit))
                } else {
                    mViewModel.sendAction(FlyAction.AddTime)
                }
            }
        }

        mBinding.apply {
            flConnect.setOnClickListener {
                // Taps while connecting do nothing; while connected, disconnecting waits for the
                // user to confirm in DisconnectDialog.
                when (mState) {
                    is FlyState.CONNECTING -> {}
                    is FlyState.CONNECTED -> DisconnectDialog(this@MainActivity) {
                        mViewModel.sendAction(FlyAction.StopConnected)
                    }.show()
                    else -> prepareConnect(DataReportConstants.SOURCE_CONNECTION_PAGE_MAIN)
                }
            }
            llServer.setOnClickListener {
                // The auto flag is true exactly when no single server is chosen.
                ServerListActivity.actionStart(this@MainActivity, REQUEST_SERVER, mSelectConfig == null, mSelectConfig)
            }
            flAddTime.setOnClickListener {
                mAdViewModel.sendAction(AdAction.CheckHasAdConfig(AdLocationConstant.AD_LOCATION_I_ADD_TIME_MAIN))
            }
            ivMenu.setOnClickListener { drawerLayout.openDrawer(menuLayout) }
            ivReport.setOnClickListener {
                // The report icon opens the connected report only while connected.
                if (mState is FlyState.CONNECTED) ConnectedReportActivity.actionStart(this@MainActivity)
            }
            llSpeed.setOnClickListener { SpeedDialog(this@MainActivity).show() }
            llRateUs.setOnClickListener { RateUsDialog(this@MainActivity).show() }
            llFeedback.setOnClickListener { AppUtil.sendFeedback(this@MainActivity) }
            llPolicy.setOnClickListener { PolicyActivity.actionStart(this@MainActivity) }
        }
        // Starts on the auto entry until a server is chosen or a connected state names one.
        showRegion(null)

        // A recreated activity skips these requests and the splash, since savedInstanceState is
        // then non-null.
        if (savedInstanceState == null) {
            mOpenSplash = true
            mWaitSetting = true
            mViewModel.sendAction(FlyAction.BindService)
            mUserModel.sendAction(UserAction.GetProxySetting)
        }
    }

    private fun showRegion(config: FlyConfig?) {
        if (config == null) {
            mBinding.ivRegion.setImageResource(R.drawable.region_flag_smart)
            mBinding.tvRegion.setText(R.string.smart_connect)
        } else {
            mBinding.ivRegion.setImageResource(RegionUtil.getRegionIcon(this, config.mRegionCode))
            mBinding.tvRegion.text = config.mRegionName
        }
    }

    /**
     * The system asks for VPN consent first; the connection goes on only once it is given.
     */
    private fun prepareConnect(source: String) {
        // Stored so that connect(), which may run later from onActivityResult, reports the source
        // of this attempt.
        mConnectSource = source
        // prepare returns null once consent is already held, so the connection starts at once.
        val intent = VpnService.prepare(this)
        if (intent == null) {
            connect()
        } else {
            startActivityForResult(intent, REQUEST_VPN)
        }
    }

    private fun connect() {
        // With a chosen server the list holds just that one, for example one config; with none it
        // is the full mConfigList.
        val configList = mSelectConfig?.let { listOf(it) } ?: mConfigList
        // Covers both a list never loaded and an empty one; nothing is reported or sent.
        if (configList.isNullOrEmpty()) {
            ToastUtil.showToast(getString(R.string.no_config))
            return
        }
        DataReportUtil.reportConnectionStart(mConnectSource)
        mViewModel.sendAction(FlyAction.ConnectProxy(configList))
    }

    private fun showAd(adLocation: String) {
        // The callback's boolean says whether the ad loaded; on false only a network toast
        // appears.
        AdLoadDialog(adLocation)
            .setCallback {
                if (it) {
                    mAdViewModel.sendAction(AdAction.ShowInterstitialAd(adLocation, this, object : OnAdShowListener {
                        // A failed show is treated like a dismissal, so time is still added.
                        override fun onAdShowFail(msg: String) = onAdDismissed()
                        override fun onAdShow() {}
                        override fun onAdDismissed() = mViewModel.sendAction(FlyAction.AddTime)
                        override fun onAdClicked() {}
                    }))
                } else {
                    ToastUtil.showToast(getString(R.string.net_error))
                }
            }
            .show(supportFragmentManager, "loading")
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A refused VPN consent or a cancelled server choice ends here with no change.
        if (resultCode != RESULT_OK) return
        if (requestCode == REQUEST_VPN) {
            connect()
        } else if (requestCode == REQUEST_SERVER && data != null) {
            // Choosing auto clears the selection; otherwise the selected config is read from the
            // result.
            mSelectConfig = if (data.getBooleanExtra(ServerListActivity.SELECT_IS_AUTO_KEY, false)) null
            else data.getParcelableExtra(ServerListActivity.CONFIG_RESULT_KEY)
            showRegion(mSelectConfig)
            // A choice made while connected is kept for the next connection.
            if (mState !is FlyState.CONNECTED && mState !is FlyState.CONNECTING) {
                prepareConnect(DataReportConstants.SOURCE_CONNECTION_PAGE_SERVER)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Unbinds only when the activity is really leaving, not when it is recreated for a
        // configuration change.
        if (isFinishing) {
            mViewModel.sendAction(FlyAction.UnBindService)
        }
    }
}
