/*
 * Loads a list of proxy server entries and hands it to observers through states and events. A
 * refresh action registers a listener; each time that listener fires, the config is fetched over
 * the network on the IO dispatcher, flattened by parserData, kept in mConfigList and cached as
 * JSON in preferences. A get action answers from mConfigList, then from that preference cache,
 * then from the bundled encrypted response. Both paths end by sending an event whose list may be
 * null.
 */
package com.peldevo.proxy.viewmodel.user

import android.text.TextUtils
import androidx.lifecycle.viewModelScope
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.bean.UserConfig
import com.peldevo.proxy.constant.PreferencesConstant
import com.peldevo.proxy.mvi.BaseViewModel
import com.peldevo.proxy.net.RetrofitImpl
import com.peldevo.proxy.net.api.IUserConfigService
import com.peldevo.proxy.utils.DataReportUtil
import com.peldevo.proxy.utils.EncryptUtil
import com.peldevo.proxy.utils.PreferencesUtil
import com.peldevo.proxy.utils.ReferUtil
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * The private constructor leaves INSTANCE as the only instance, so mConfigList is shared by every
 * caller.
 */
class UserViewModel private constructor() :
    BaseViewModel<UserState, UserEvent, UserAction>() {
    /**
     * Null until a refresh or a get fills it; once it is set, getProxySetting skips the cache and
     * the bundled fallback.
     */
    internal var mConfigList: List<FlyConfig>? = null
    internal val mApi: IUserConfigService
    override fun handleAction(action: UserAction) {
        if (action is UserAction.RefreshSetting) {
            // Nothing is fetched here: the refresh runs only when the listener is called, using
            // the source captured from this action.
            ReferUtil.setOnChangeListener(object : ReferUtil.OnReferChangeListener {
                override fun onChange(refer: String) {
                    refreshProxySetting(action.source)
                }
            })
        } else if (action is UserAction.GetProxySetting) {
            getProxySetting()
        }
    }

    private fun refreshProxySetting(source: String) {
        viewModelScope.launch(Dispatchers.Main) {
            DataReportUtil.reportServerRefreshStart(source)
            sendState(UserState.RefreshState)
            // Stays 0 when the call throws before a response arrives, so the finish report then
            // carries code 0.
            var code = 0
            val userConfig = withContext(Dispatchers.IO) {
                var data: UserConfig? = null
                try {
                    val response = mApi.getProxyConfig().execute()
                    code = response.code()
                    // Retrofit returns a null body for a non-2xx response, which is then handled
                    // like a thrown failure.
                    data = response.body()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                data
            }
            // The second argument is 1 when a config body was received and 0 otherwise.
            DataReportUtil.reportServerRefreshFinish(
                source,
                if (userConfig == null) "0" else "1",
                code.toString(),
                ""
            )
            var configList: List<FlyConfig>? = null
            if (userConfig != null) {
                configList = parserData(userConfig)
            }
            // A failed fetch leaves the previous mConfigList and cache untouched, yet the event
            // below still carries null.
            if (configList != null) {
                mConfigList = configList
                PreferencesUtil.putValue(
                    PreferencesConstant.PROXY_CONFIG_BUFFER_KEY,
                    Gson().toJson(configList)
                )
            }
            sendState(UserState.RefreshFinishState)
            sendEvent(UserEvent.RefreshSettingEvent(configList))
        }
    }

    private fun getProxySetting() {
        if (mConfigList == null) {
            val configString = PreferencesUtil.getStringValue(PreferencesConstant.PROXY_CONFIG_BUFFER_KEY)
            if (!TextUtils.isEmpty(configString)) {
                try {
                    val type = object : TypeToken<List<FlyConfig?>?>() {}.type
                    // A malformed cached string throws and is only logged, leaving mConfigList
                    // null so the bundled config is tried next.
                    mConfigList = Gson().fromJson<List<FlyConfig>>(configString, type)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (mConfigList == null) {
                try {
                    val response = JSONObject(DEFAULT_RESPONSE)
                    val rawData = response.optString("raw_data")
                    val rawDataIv = response.optString("raw_data_iv")
                    // raw_data is Base64 text; the decoded bytes are decrypted with raw_data_iv
                    // passed as the IV, and the result is read as UserConfig JSON.
                    val base64 = EncryptUtil.base64Decode(rawData)
                    val data = EncryptUtil.aesDecode2String(base64, rawDataIv)
                    val config = Gson().fromJson(data, UserConfig::class.java)
                    if (config != null) {
                        // This list is kept in memory only and is never written to the preference
                        // cache.
                        mConfigList = parserData(config)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Sent on every call, carrying null when all three sources failed.
        sendEvent(UserEvent.GetProxySettingEvent(mConfigList))
    }

    /**
     * Flattens every server of every info entry into one list. Only the first port of each server
     * is used, and a server with an empty port list is left out.
     */
    internal fun parserData(serverConfig: UserConfig): List<FlyConfig> {
        val list: MutableList<FlyConfig> = ArrayList()
        for (info in serverConfig.info) {
            for (item in info.serverList) {
                if (item.port.isEmpty()) continue
                list.add(
                    FlyConfig(
                        item.ip, item.port[0], item.pwd, info.code,
                        info.name, item.rank, item.server
                    )
                )
            }
        }
        return list
    }

    companion object {
        // Bundled encrypted config, used when no cached list is available
        private const val DEFAULT_RESPONSE =
            "{\"raw_data\":\"oFvURi/LsTZ2E+KEd8MuJEHiMcsJXD+pmp4THGu5PV2KZLpNT7tm3PJbgKO9p5mTfYPd2axIsVrlFcm4PIscxHtXvkOoCt/zAwkSmXwNQI8tL05rUcjCc4FGv6P/+trabII8og6EbVPcFTup69F0C+RDBDjMAVq46hjoOjsrXoLd8lRoU+tZZfT/Td+clwHppsL85iNJ18j2aEZoIOPPjlU8e35tT8N4FJYJKFoEP6ccnPwXSweMTOlJqbOb1c6vNRxBz47PT4VusKBuJaUOuCcayoUrUH2VAW+iAdeupaIC4N7OSv1w1wIExjjAkjyg3b57LreNAOmNCFls0tmoeSa81k8qeMC49XZruNTfrka9Jz5AlQtIep77+WZl4DRigGovu9CQijS0NkC9lp9StYS55RAYieISRs9LiUVO3V1aUao4G0mvK0PHK3I4p67dz+1RIrea YPSinIye17dc+lkDKm/vSzx+q4fAUvLSivxuu1bxTi2h8+3Xn/1JWJOHKPddkKxhk1cC+DP2fMF+IU8NH2+Rk8bnHz+FBXtWQay7e1I6MwAFmKKBIUkTUJf7\",\"raw_data_iv\":\"9xE3PYdWZBLi8f3t\"}"
        /**
         * Created when the companion is first used, which also runs init and builds the API
         * service.
         */
        val INSTANCE = UserViewModel()
    }

    init {
        mApi = RetrofitImpl.createApiService(
            "https://config.example",
            IUserConfigService::class.java
        )
    }
}
