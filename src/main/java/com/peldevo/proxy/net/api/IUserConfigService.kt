/*
 * Retrofit endpoint for the proxy config, the one URL ParamsInterceptor checks for
 * geo-restriction.
 */
package com.peldevo.proxy.net.api

import com.peldevo.proxy.bean.UserConfig
import com.peldevo.proxy.constant.UrlConstant
import retrofit2.Call
import retrofit2.http.GET

interface IUserConfigService {

    @GET(UrlConstant.GET_PROXY_CONFIG)
    fun getProxyConfig(): Call<UserConfig>

}
