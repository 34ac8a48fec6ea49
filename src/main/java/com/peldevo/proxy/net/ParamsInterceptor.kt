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

/**
 * Adds app and device query parameters to every request, retries failed responses, and decrypts
 * bodies that carry an Enciv header.
 */
class ParamsInterceptor : Interceptor {

    companion object {
        private const val MAX_RETRY_TIMES: Int = 3
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val url: HttpUrl = request.url()
        // Only scheme, host, path and query are copied, so the built URL uses the scheme's default
        // port.
        val build: HttpUrl.Builder = HttpUrl.Builder()
        build.scheme(url.scheme())
        build.host(url.host())
        for (pathSegment in url.pathSegments()) {
            build.addEncodedPathSegments(pathSegment)
        }

        for (i in 0 until url.querySize()) {
            build.addQueryParameter(url.queryParameterName(i), url.queryParameterValue(i))
        }

        build.addEncodedQueryParameter("refer", ReferUtil.getRefer())
        build.addEncodedQueryParameter("cv", AppUtil.getVersionName())
        build.addEncodedQueryParameter("cnl", "gp")
        build.addEncodedQueryParameter("pkg", AppUtil.getPackageName())
        build.addEncodedQueryParameter("did", AppUtil.getUid())
        build.addEncodedQueryParameter("mcc", AppUtil.getMcc())
        build.addEncodedQueryParameter("mnc", AppUtil.getMnc())
        build.addEncodedQueryParameter("lang", AppUtil.getOSLang())
        build.addEncodedQueryParameter("rgn", AppUtil.getOSCountry())
        // A new random value on every call makes each request URL distinct.
        build.addEncodedQueryParameter("_random", Random().nextInt().toString())
        if (AppUtil.isNew()) {
            build.addEncodedQueryParameter("isnew", "1")
        } else {
            build.addEncodedQueryParameter("isnew", "0")
        }

        val httpUrl: HttpUrl = build.build()
        // get() turns every request into a GET with no body.
        val request2: Request = request.newBuilder().url(httpUrl).get().build()
        var proceed: Response = chain.proceed(request2)

        // Up to MAX_RETRY_TIMES more attempts, so at most four requests in total.
        var times: Int = 0
        while (!proceed.isSuccessful && times < MAX_RETRY_TIMES) {
            val url2: String = request2.url().toString()
            // A geo-restricted 404 from /getlist is logged and returned at once, without retrying.
            if (url2.contains(UrlConstant.GET_PROXY_CONFIG)) {
                val serviceUnAvailable: Boolean = "geo-restricted".equals(proceed.header("X-API-Service-Unavailable"), true)
                val code: Int = proceed.code()
                if (code == 404 && serviceUnAvailable) {
                    LegalInfoUtil.logNotInLegalRegion()
                    return proceed
                }
            }
            times++
            // The failed response is closed first, so its connection is released for the retry.
            proceed.close()
            proceed = chain.proceed(request2)
        }

        if (!proceed.isSuccessful) return proceed

        val bodyBytes: ByteArray = proceed.body()!!.bytes()
        val base64Str: String = Base64.encodeToString(bodyBytes, Base64.NO_WRAP)
        val enciv: String? = proceed.header("Enciv")
        // The body has already been read, so a response that is not encrypted gets its bytes back.
        if (TextUtils.isEmpty(base64Str) || TextUtils.isEmpty(enciv)) {
            return proceed.newBuilder().body(ResponseBody.create(proceed.body()!!.contentType(), bodyBytes)).build()
        }

        val base64Decode: ByteArray = EncryptUtil.base64Decode(base64Str)
        val decodeStr: String? = EncryptUtil.aesDecode2String(base64Decode, enciv!!)

        // The original body has already been read, so the raw bytes are put back when decryption
        // yields nothing.
        val body = if (TextUtils.isEmpty(decodeStr)) {
            ResponseBody.create(proceed.body()!!.contentType(), bodyBytes)
        } else {
            ResponseBody.create(proceed.body()!!.contentType(), decodeStr!!)
        }
        return proceed.newBuilder().body(body).build()
    }

}
