/*
 * Builds Retrofit services over one shared OkHttpClient with 10-second read and connect timeouts;
 * each createApiService call makes a new Retrofit with Gson conversion but reuses that client.
 */
package com.peldevo.proxy.net

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RetrofitImpl {

    private const val READ_TIME_OUT: Long = 10 * 1000
    private const val CONNECT_TIME_OUT: Long = 10 * 1000

    /**
     * The logging interceptor is added first, so it logs the request before ParamsInterceptor adds
     * its parameters, and it logs the response after decryption.
     */
    private val mHttpClient: OkHttpClient = OkHttpClient.Builder()
        .readTimeout(READ_TIME_OUT, TimeUnit.MILLISECONDS)
        .connectTimeout(CONNECT_TIME_OUT, TimeUnit.MILLISECONDS)
        .addInterceptor(HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BODY))
        .addInterceptor(ParamsInterceptor())
        .build()

    fun <T> createApiService(baseUrl: String, service: Class<T>): T {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(mHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(service)
    }

}
