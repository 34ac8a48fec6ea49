/*
 * Loads the user ad configuration, falling back to a JSON copy cached in preferences, and
 * publishes the result through a LiveData that subscribers observe forever. loadConfig fills
 * mAdConfig from the cache when it is empty. After one network load has succeeded, later calls
 * only republish the held config. Otherwise it fetches on IO, stores and caches any non-null body,
 * and then posts mAdConfig, which may still be null.
 */
package com.peldevo.proxy.utils

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.peldevo.proxy.bean.UserAdConfig
import com.peldevo.proxy.constant.PreferencesConstant
import com.peldevo.proxy.net.RetrofitImpl
import com.peldevo.proxy.net.api.IUserAdConfigService
import com.google.gson.Gson
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object AdLoadUtil {

    private var isLoading = false
    private var isLoadAdSuccess = false
    private val mStateLiveData = MutableLiveData<UserAdConfig?>()
    private var mAdConfig: UserAdConfig? = null

    private val mApi = RetrofitImpl.createApiService("https://config.example", IUserAdConfigService::class.java)

    suspend fun loadConfig() {
        // isLoading makes a call that overlaps a running load return at once without posting
        // anything.
        if (isLoading) {
            return
        }
        isLoading = true
        if (mAdConfig == null) {
            val adConfigJson = PreferencesUtil.getStringValue(PreferencesConstant.USER_AD_CONFIG_BUFFER_KEY, "")
            try {
                mAdConfig = Gson().fromJson(adConfigJson, UserAdConfig::class.java)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        if (isLoadAdSuccess) {
            isLoading = false
            mStateLiveData.value = mAdConfig
            return
        }
        // execute() blocks, so it runs on IO. A failure yields null and keeps the cached config.
        // A caller cancelled meanwhile ends the load, so a later call may start a new one.
        val config = try {
            withContext(Dispatchers.IO) {
                try {
                    mApi.getAdConfig().execute().body()
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
            }
        } catch (e: CancellationException) {
            isLoading = false
            throw e
        }
        if (config != null) {
            isLoadAdSuccess = true
            mAdConfig = config
            try {
                val adConfigJson = Gson().toJson(mAdConfig)
                PreferencesUtil.putValue(PreferencesConstant.USER_AD_CONFIG_BUFFER_KEY, adConfigJson)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        isLoading = false
        // setValue must run on the main thread, so loadConfig has to be called from a main-thread
        // coroutine; withContext returns to the caller's dispatcher before this line.
        mStateLiveData.setValue(mAdConfig)
    }

    fun subscribeState(observer: Observer<UserAdConfig?>) {
        mStateLiveData.observeForever(observer)
    }
}
