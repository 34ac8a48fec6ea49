/*
 * Server list tests. The list is parsed from the server's servers.json and cached in preferences,
 * and it is shown with an auto row first. It must reload from the cache once the in-memory list is
 * dropped. Refresh failures keep the rows, and a tapped row is returned as the result. A
 * geo-restricted answer is requested once and logged.
 */
package com.peldevo.proxy.config

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.proxy.app
import com.google.gson.Gson
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.bean.UserConfig
import com.peldevo.proxy.click
import com.peldevo.proxy.constant.PreferencesConstant
import com.peldevo.proxy.databinding.RecyclerServerItemBinding
import com.peldevo.proxy.launch
import com.peldevo.proxy.R
import com.peldevo.proxy.reports
import com.peldevo.proxy.stubs.ConfigServerRule
import com.peldevo.proxy.ui.activity.MainActivity
import com.peldevo.proxy.ui.activity.ServerListActivity
import com.peldevo.proxy.ui.dialog.LoadingDialog
import com.peldevo.proxy.utils.PreferencesUtil
import com.peldevo.proxy.viewmodel.user.UserViewModel
import java.io.File
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.runner.RunWith
import org.junit.Test
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.Shadows.shadowOf

fun openServerList() = launch(startedBy { ServerListActivity.actionStart(it, MainActivity.REQUEST_SERVER, true, null) })

/**
 * Only the RecyclerView's attached children are bound, so this sees just the rows laid out on
 * screen.
 */
fun rows(list: Activity) = list.findViewById<RecyclerView>(R.id.recyclerView)!!.let { rv ->
    (0 until rv.childCount).map { RecyclerServerItemBinding.bind(rv.getChildAt(it)) }
}

@RunWith(RobolectricTestRunner::class)
class ServerListTest {
    @get:Rule val config = ConfigServerRule()

    /** (code, name) of every server in the stand-in's data, in order. */
    private val servers = JSONObject(File("stubs/data/servers.json").readText()).getJSONArray("info").let { info ->
        (0 until info.length()).map { info.getJSONObject(it) }
            .flatMap { region -> List(region.getJSONArray("svrlist").length()) { region.getString("code") to region.getString("name") } }
    }

    private fun assertShowsServers(list: Activity) {
        val rows = rows(list)
        // The extra row is the auto choice at index 0.
        assertEquals(servers.size + 1, rows.size)
        assertEquals(app.getString(R.string.auto), rows[0].tvRegionName.text)
        rows.drop(1).zip(servers).forEach { (row, server) ->
            assertEquals(server.second, row.tvRegionName.text)
            val flag = shadowOf(row.ivRegion.drawable).createdFromResId
            // The flag resource name is region_flag_ followed by the region code in lower case.
            assertEquals("region_flag_" + server.first.lowercase(), app.resources.getResourceEntryName(flag))
        }
    }

    @Test
    fun serverWithoutPortsIsLeftOut() {
        // Empties the first port list in the file, so that server is dropped and only the other
        // three ports remain.
        val json = File("stubs/data/servers.json").readText().replaceFirst("[18381]", "[]")
        val list = UserViewModel.INSTANCE.parserData(Gson().fromJson(json, UserConfig::class.java))
        assertEquals(listOf(18382, 18383, 18384), list.map { it.mServerPort })
    }

    @Test
    fun refreshesCachesAndReturnsTheChoice() {
        val ok = app.getString(R.string.refresh_success)
        lateinit var list: Activity
        // Opening the list starts a refresh that ends with the success toast.
        assertEquals(ok, toastOf { list = openServerList() })
        // The loading dialog was shown and has since been dismissed.
        assertTrue(ShadowDialog.getShownDialogs().any { it is LoadingDialog && !it.isShowing })
        assertEquals(
            listOf("servers_refresh_start {source=page_server}", "servers_refresh_finish {source=page_server, result=1, error_code=200}"),
            reports("servers_refresh_start") + reports("servers_refresh_finish")
        )
        assertShowsServers(list)
        // The cache holds one JSON entry per server.
        assertEquals(servers.size, JSONArray(PreferencesUtil.getStringValue(PreferencesConstant.PROXY_CONFIG_BUFFER_KEY)).length())

        list.finish()
        UserViewModel.INSTANCE.mConfigList = null // a new process keeps only the cached list
        list = openServerList()
        assertShowsServers(list)
        // The reopened list comes from the cache, so there is still only one request.
        assertEquals(1, config.server.requests().size)

        assertEquals(ok, toastOf { list.click(R.id.iv_refresh) })
        // The refresh button always asks the server again.
        assertEquals(2, config.server.requests().size)
        // With the server stopped, refresh fails but the cached rows stay shown.
        config.stop()
        assertEquals(app.getString(R.string.refresh_fail), toastOf { list.click(R.id.iv_refresh) })
        assertShowsServers(list)

        // Row 2 is the second server because row 0 is auto, hence servers[1].
        rows(list)[2].root.performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(list).resultCode)
        val chosen = shadowOf(list).resultIntent.getParcelableExtra<FlyConfig>(ServerListActivity.CONFIG_RESULT_KEY)!!
        assertEquals(servers[1], chosen.mRegionCode to chosen.mRegionName)
        list = openServerList()
        rows(list)[0].root.performClick()
        // Picking the auto row returns the auto flag instead of a server.
        assertTrue(shadowOf(list).resultIntent.getBooleanExtra(ServerListActivity.SELECT_IS_AUTO_KEY, false))
    }
}

@RunWith(RobolectricTestRunner::class)
class ServerListGeoTest {
    @get:Rule val config = ConfigServerRule(true)

    @Test
    fun geoRestrictedListIsAskedOnceAndLogged() {
        lateinit var list: Activity
        // Under this rule the list answer is geo-restricted, so opening the list ends in the
        // failure toast.
        assertEquals(app.getString(R.string.refresh_fail), toastOf { list = openServerList() })
        // Unlike the 503 case, this answer is not retried.
        assertEquals(1, config.server.requests().size)
        assertTrue(ShadowLog.getLogsForTag("flyTag").any { it.msg.contains("not offered in this region") })
        assertEquals(listOf("servers_refresh_finish {source=page_server, result=0, error_code=404}"), reports("servers_refresh_finish"))
        // No rows are shown, not even the auto row.
        assertEquals(0, rows(list).size)
    }
}
