package com.peldevo.proxy.net.api

import com.peldevo.proxy.bean.UserAdConfig
import retrofit2.Call
import retrofit2.http.GET

interface IUserAdConfigService {

    /**
     * The leading slash resolves against the host root and drops any path in the base URL.
     */
    @GET("/get_settings")
    fun getAdConfig(): Call<UserAdConfig>

}
