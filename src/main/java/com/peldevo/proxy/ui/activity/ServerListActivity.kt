/*
 * Shows the proxy servers so the user can pick one, and hands the choice back to the calling
 * activity as a result. onCreate subscribes to the shared UserViewModel's states and events, then
 * asks it for the current proxy setting. When no list is returned, it asks for a refresh instead.
 * Each list that arrives gets an "auto" entry put in front before it goes to ServerListAdapter.
 * Refresh states show or dismiss a loading dialog. mRefreshing stops the refresh button from
 * starting a second refresh until the finish state arrives.
 */
package com.peldevo.proxy.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.proxy.R
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.constant.DataReportConstants
import com.peldevo.proxy.databinding.ActivityServerListBinding
import com.peldevo.proxy.ui.dialog.LoadingDialog
import com.peldevo.proxy.utils.DisplayUtil
import com.peldevo.proxy.utils.ToastUtil
import com.peldevo.proxy.viewmodel.user.UserAction
import com.peldevo.proxy.viewmodel.user.UserEvent
import com.peldevo.proxy.viewmodel.user.UserState
import com.peldevo.proxy.viewmodel.user.UserViewModel

class ServerListActivity : AppCompatActivity() {

    private lateinit var mBinding: ActivityServerListBinding

    private val mUserModel = UserViewModel.INSTANCE

    /**
     * Tapping the "auto" row returns only the auto flag. Tapping any other row returns the
     * FlyConfig itself under CONFIG_RESULT_KEY. In both cases the activity closes with RESULT_OK.
     */
    private val mAdapter = ServerListAdapter(object : ServerListAdapter.OnConfigChooseListener {
        override fun onChoose(config: FlyConfig) {
            val intent = Intent()
            if (config.mServerName == "auto") {
                intent.putExtra(SELECT_IS_AUTO_KEY, true)
            } else {
                intent.putExtra(CONFIG_RESULT_KEY, config)
            }
            setResult(RESULT_OK, intent)
            finish()
        }

    })

    /**
     * Holds the server name of the caller's current choice. It stays null when the caller passed
     * isAuto true; updateAdapter turns null into "", and the adapter then marks the auto row.
     */
    private var mSelectIp: String? = null

    /**
     * Set in refreshConfig and cleared only when RefreshFinishState is received.
     */
    private var mRefreshing = false

    private var mLoadingDialog: LoadingDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = ActivityServerListBinding.inflate(layoutInflater)
        setContentView(mBinding.root)
        val activity = this
        mUserModel.subscribeState(this) {
            if (it == UserState.RefreshState) {
                startRefreshAnim()
            } else if (it == UserState.RefreshFinishState) {
                mRefreshing = false
                stopRefreshAnim()
            }
        }
        mUserModel.subscribeEvent(this) {
            if (it is UserEvent.GetProxySettingEvent) {
                // A null config means no list is available yet, so a refresh is requested instead
                // of showing an empty list.
                if (it.config == null) {
                    refreshConfig()
                } else {
                    updateAdapter(it.config)
                }
            } else if (it is UserEvent.RefreshSettingEvent) {
                // Only this event shows a toast, so the initial load stays silent while a manual
                // refresh reports success or failure.
                if (it.config != null) {
                    updateAdapter(it.config)
                    val text = resources.getString(R.string.refresh_success)
                    ToastUtil.showToast(text)
                } else {
                    val text = resources.getString(R.string.refresh_fail)
                    ToastUtil.showToast(text)
                }
            }
        }
        mBinding.apply {
            ivBack.setOnClickListener {
                activity.finish()
            }
            ivRefresh.setOnClickListener {
                if (mRefreshing) {
                    return@setOnClickListener
                }
                refreshConfig()
            }
            recyclerView.layoutManager = LinearLayoutManager(activity)
            recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(
                    outRect: Rect,
                    itemPosition: Int,
                    parent: RecyclerView
                ) {
                    // The first row gets 16dp above it and every later row gets 8dp, so the gap
                    // between rows is 8dp. Both sides get a 16dp inset.
                    outRect.top = if (itemPosition == 0) {
                        DisplayUtil.dp2px(activity, 16F)
                    } else {
                        DisplayUtil.dp2px(activity, 8F)
                    }
                    outRect.left = DisplayUtil.dp2px(activity, 16F)
                    outRect.right = outRect.left
                }
            })
            recyclerView.adapter = mAdapter
        }

        // With isAuto false and no config passed, mSelectIp becomes "". The adapter treats that
        // like the auto case and marks row 0.
        if (intent != null && !intent.getBooleanExtra(SELECT_IS_AUTO_KEY, false)) {
            val config: FlyConfig? = intent.getParcelableExtra(SELECT_CONFIG_KEY)
            mSelectIp = config?.mServerName ?: ""
        }
        mUserModel.sendAction(UserAction.GetProxySetting)
    }

    private fun updateAdapter(configList: List<FlyConfig>) {
        val list = configList.toMutableList()
        // Stands in for automatic selection. onChoose recognises it by the name "auto", and the
        // adapter draws position 0 as the smart-connect row, so it must stay at index 0.
        val config = FlyConfig("auto", 0, "", "", "", 0, 0)
        list.add(0, config)
        mAdapter.dataChange(list, mSelectIp ?: "")
    }

    private fun refreshConfig() {
        mRefreshing = true
        mUserModel.sendAction(UserAction.RefreshSetting(DataReportConstants.SOURCE_SERVER_PAGE_SERVER))
    }

    private fun startRefreshAnim() {
        // A new dialog is created for each refresh state. The reference kept here is the one that
        // stopRefreshAnim dismisses.
        mLoadingDialog = LoadingDialog(this)
        mLoadingDialog?.show()
    }

    private fun stopRefreshAnim() {
        mLoadingDialog?.dismiss()
    }

    override fun onDestroy() {
        // Dismisses a dialog that may still be showing when the activity is destroyed.
        stopRefreshAnim()
        super.onDestroy()
    }

    companion object {

        const val SELECT_CONFIG_KEY = "server_select_config"

        const val SELECT_IS_AUTO_KEY = "server_select_is_auto"

        const val CONFIG_RESULT_KEY = "server_config_result"

        /**
         * The caller receives the choice in onActivityResult under requestCode. The two extras set
         * here are read back in onCreate.
         */
        fun actionStart(activity: Activity, requestCode: Int, isAuto: Boolean, config: FlyConfig?) {
            val intent = Intent(activity, ServerListActivity::class.java)
            intent.putExtra(SELECT_CONFIG_KEY, config)
            intent.putExtra(SELECT_IS_AUTO_KEY, isAuto)
            activity.startActivityForResult(intent, requestCode)
        }

    }

}
