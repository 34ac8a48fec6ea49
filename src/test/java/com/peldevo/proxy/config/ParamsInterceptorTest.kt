/*
 * Checks the request interceptor end to end and on its own. Requests to the config server must
 * carry the app parameters in a fixed order with known values. Server errors are retried three
 * times, and each failed body is closed. A response whose Enciv header does not open its body
 * passes through unchanged.
 */
package com.peldevo.proxy.config

import android.net.Uri
import android.provider.Settings
import android.telephony.TelephonyManager
import com.peldevo.proxy.app
import com.peldevo.proxy.net.ParamsInterceptor
import com.peldevo.proxy.reports
import com.peldevo.proxy.stubs.ConfigServerRule
import com.peldevo.proxy.viewmodel.user.UserAction
import com.peldevo.proxy.viewmodel.user.UserViewModel
import com.peldevo.proxy.waitRealTime
import java.io.File
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody
import okio.Buffer
import okio.ForwardingSource
import okio.Okio
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ParamsInterceptorTest {
    @get:Rule val config = ConfigServerRule()

    private fun refreshServerList() {
        // The refresh is sent for the page_server source, and the test waits until its finish
        // report is logged.
        UserViewModel.INSTANCE.sendAction(UserAction.RefreshSetting("page_server"))
        waitRealTime("the list refresh") { reports("servers_refresh_finish").isNotEmpty() }
    }

    @Test
    fun everyRequestCarriesTheAppParameters() {
        // A fixed device id and the SIM operator 310260 give the expected did, mcc and mnc values.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60789")
        shadowOf(app.getSystemService(TelephonyManager::class.java)).setSimOperator("310260")
        refreshServerList()
        loadAdConfig()
        // Each recorded request reads "METHOD path?query"; the text after the first space is the
        // URI.
        val requests = config.server.requests().map { Uri.parse(it.substringAfter(' ')) }
        assertEquals(listOf("/getlist", "/get_settings"), requests.map { it.path })
        for (uri in requests) {
            assertEquals(
                listOf("refer", "cv", "cnl", "pkg", "did", "mcc", "mnc", "lang", "rgn", "_random", "isnew"),
                uri.queryParameterNames.toList()
            )
            val values = uri.queryParameterNames.associateWith { uri.getQueryParameter(it) }
            assertEquals(
                mapOf("refer" to "unattr", "cv" to "1.0", "cnl" to "gp", "pkg" to "com.peldevo.proxy", "did" to "a1b2c3d4e5f60789",
                    "mcc" to "310", "mnc" to "260", "lang" to "en", "rgn" to "US", "isnew" to "1"),
                values - "_random"
            )
            assertTrue(values["_random"]!!.matches(Regex("-?\\d+")))
        }
    }

    @Test
    fun serverErrorsAreRetriedThreeTimes() {
        // Every request now gets a 503 answer.
        config.server.failWith(503)
        refreshServerList()
        // Four list requests means the first attempt plus three retries; only one finish report
        // follows, with result 0 and code 503.
        assertEquals(4, config.server.requests().count { it.startsWith("GET /getlist?") })
        assertEquals(listOf("servers_refresh_finish {source=page_server, result=0, error_code=503}"), reports("servers_refresh_finish"))
    }

    @Test
    fun failedResponsesAreClosedBeforeEachRetry() {
        var closed = 0
        // ParamsInterceptor comes first, so each of its proceed calls reaches this inner one,
        // which always answers 503 with a body whose close is counted.
        val client = OkHttpClient.Builder().addInterceptor(ParamsInterceptor()).addInterceptor { chain ->
            val body = Okio.buffer(object : ForwardingSource(Buffer().writeUtf8("busy")) {
                override fun close() { closed++ }
            })
            Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(503).message("busy")
                .body(ResponseBody.create(null, 4, body)).build()
        }.build()
        client.newCall(Request.Builder().url("https://config.example/get_settings").build()).execute().close()
        // Four closes means one for each of the three retried responses plus the final one closed
        // by the test.
        assertEquals(4, closed)
    }

    @Test
    fun bodyThatTheIvDoesNotOpenPassesUnchanged() {
        val client = OkHttpClient.Builder().addInterceptor(ParamsInterceptor())
            .addInterceptor { it.proceed(it.request()).newBuilder().header("Enciv", "0123456789abcdef").build() }.build()
        val body = client.newCall(Request.Builder().url("https://config.example/get_settings").build()).execute().body()!!.string()
        // The body must equal the raw settings file that the server serves.
        assertEquals(File("stubs/data/ad_settings.json").readText(), body)
    }
}
