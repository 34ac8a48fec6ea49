/*
 * Retrofit endpoint that fetches the ad settings as a UserAdConfig with a GET request.
 */
package com.peldevo.proxy.net.api

import com.peldevo.proxy.bean.UserAdConfig
import com.peldevo.proxy.constant.UrlConstant
import retrofit2.Call
import retrofit2.http.GET

interface IUserAdConfigService {

    @GET(UrlConstant.GET_AD_SETTING)
    fun getAdConfig(): Call<UserAdConfig>

}
