/*
 * Rewrites each outgoing request: the URL is rebuilt with its original query plus app, device and
 * locale parameters, and a failing call is retried. A geo-restricted 404 from the proxy config
 * endpoint returns at once. A successful body that comes with an Enciv header is decrypted through
 * EncryptUtil; otherwise its original bytes are passed on.
 */
package com.peldevo.proxy.net

import android.text.TextUtils
import android.util.Base64
import com.peldevo.proxy.constant.UrlConstant
import com.peldevo.proxy.utils.AppUtil
import com.peldevo.proxy.utils.EncryptUtil
import com.peldevo.proxy.utils.LegalInfoUtil
import com.peldevo.proxy.utils.ReferUtil
import java.io.IOException
import java.util.Random
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

class ParamsInterceptor : Interceptor {

    companion object {
        private const val MAX_RETRY_TIMES: Int = 3
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val url: HttpUrl = request.url()
        // The new URL takes the scheme, host, path segments and query of the old one;
        // addQueryParameter re-encodes the decoded query values.
        val urlBuilder: HttpUrl.Builder = HttpUrl.Builder()
        urlBuilder.scheme(url.scheme())
        urlBuilder.host(url.host())
        for (pathSegment in url.pathSegments()) {
            urlBuilder.addEncodedPathSegments(pathSegment)
        }

        for (i in 0 until url.querySize()) {
            urlBuilder.addQueryParameter(url.queryParameterName(i), url.queryParameterValue(i))
        }

        // The shared parameters go in through addEncodedQueryParameter, so their values are taken
        // as already encoded.
        urlBuilder.addEncodedQueryParameter("refer", ReferUtil.getRefer())
        urlBuilder.addEncodedQueryParameter("cv", AppUtil.getVersionName())
        urlBuilder.addEncodedQueryParameter("cnl", "gp")
        urlBuilder.addEncodedQueryParameter("pkg", AppUtil.getPackageName())
        urlBuilder.addEncodedQueryParameter("did", AppUtil.getUid())
        urlBuilder.addEncodedQueryParameter("mcc", AppUtil.getMcc())
        urlBuilder.addEncodedQueryParameter("mnc", AppUtil.getMnc())
        urlBuilder.addEncodedQueryParameter("lang", AppUtil.getOSLang())
        urlBuilder.addEncodedQueryParameter("rgn", AppUtil.getOSCountry())
        urlBuilder.addEncodedQueryParameter("_random", Random().nextInt().toString())
        if (AppUtil.isNew()) {
            urlBuilder.addEncodedQueryParameter("isnew", "1")
        } else {
            urlBuilder.addEncodedQueryParameter("isnew", "0")
        }

        val httpUrl: HttpUrl = urlBuilder.build()
        // The rebuilt request keeps the original headers and is always sent as a GET.
        val newRequest: Request = request.newBuilder().url(httpUrl).get().build()
        var response: Response = chain.proceed(newRequest)

        // times counts retries, so with MAX_RETRY_TIMES of 3 a request is sent at most 4 times,
        // and the fourth failure is returned as is.
        var times: Int = 0
        while (!response.isSuccessful && times < MAX_RETRY_TIMES) {
            if (newRequest.url().toString().contains(UrlConstant.GET_PROXY_CONFIG)) {
                val serviceUnAvailable: Boolean = "geo-restricted".equals(response.header("X-API-Service-Unavailable"), true)
                val code: Int = response.code()
                // Example: a 404 with X-API-Service-Unavailable set to Geo-Restricted matches,
                // because equals ignores case here, and it is returned without retry after
                // logging.
                if (code == 404 && serviceUnAvailable) {
                    LegalInfoUtil.logNotInLegalRegion()
                    return response
                }
            }
            times++
            // The failed response is closed first, so its connection is released for the retry.
            response.close()
            response = chain.proceed(newRequest)
        }

        if (!response.isSuccessful) return response

        // Only a successful final response reaches this point, and its body is read fully into
        // memory.
        val bodyBytes: ByteArray = response.body()!!.bytes()
        val base64Str: String = Base64.encodeToString(bodyBytes, Base64.NO_WRAP)
        val enciv: String? = response.header("Enciv")
        // The body has already been read, so a response that is not encrypted gets its bytes back.
        if (TextUtils.isEmpty(base64Str) || TextUtils.isEmpty(enciv)) {
            return response.newBuilder().body(ResponseBody.create(response.body()!!.contentType(), bodyBytes)).build()
        }

        val base64Decode: ByteArray = EncryptUtil.base64Decode(base64Str)
        // The Enciv header value is passed to aesDecode2String with the decoded bytes; a null or
        // empty result falls back to the original bytes, and the content type is kept either way.
        val decodeStr: String? = EncryptUtil.aesDecode2String(base64Decode, enciv!!)

        val body = if (TextUtils.isEmpty(decodeStr)) {
            ResponseBody.create(response.body()!!.contentType(), bodyBytes)
        } else {
            ResponseBody.create(response.body()!!.contentType(), decodeStr!!)
        }
        return response.newBuilder().body(body).build()
    }

}
