/*
 * Checks single rules in isolation: formatting of the remaining time, the MCC and MNC split of the
 * SIM operator, region flags and names, flattening of the server list, and Parcel round trips of
 * the bean classes. Each test feeds fixed inputs and compares exact outputs.
 */
package com.peldevo.proxy

import android.os.Parcel
import android.os.Parcelable
import android.telephony.TelephonyManager
import com.google.gson.Gson
import com.peldevo.proxy.bean.FlyConfig
import com.peldevo.proxy.bean.FlySpeed
import com.peldevo.proxy.bean.UserConfig
import com.peldevo.proxy.utils.AppUtil
import com.peldevo.proxy.utils.RegionUtil
import com.peldevo.proxy.utils.TimerUtil
import com.peldevo.proxy.viewmodel.user.UserViewModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class RulesTest {
    @Test
    fun remainTimeFormat() {
        // Hours are not capped at 24 or at two digits, and milliseconds below a second are
        // dropped, so 360,000,000 ms gives 100:00:00 and 999 gives 00:00:00.
        mapOf(0L to "00:00:00", 999L to "00:00:00", 59_999L to "00:00:59", 60_000L to "00:01:00",
            3_599_999L to "00:59:59", 3_600_000L to "01:00:00", 360_000_000L to "100:00:00")
            .forEach { (ms, text) -> assertEquals(text, TimerUtil.formatRemainTime(ms)) }
    }

    @Test
    fun mccAndMncFromSimOperator() {
        val tm = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // The first three digits are the MCC; "46000" gives 460 and 00, while the four-digit
        // "4600" gives an empty MNC and an empty operator gives both empty.
        for ((ops, mcc, mnc) in listOf(Triple("310260", "310", "260"), Triple("46000", "460", "00"), Triple("4600", "460", ""), Triple("", "", ""))) {
            tm.setSimOperator(ops)
            assertEquals(mcc, AppUtil.getMcc())
            assertEquals(mnc, AppUtil.getMnc())
        }
    }

    @Test
    fun regionIconsAndNames() {
        // The icon lookup ignores case, and an unknown code such as ZZ falls back to the
        // smart-connect flag.
        assertEquals(R.drawable.region_flag_de, RegionUtil.getRegionIcon(app, "De"))
        assertEquals(R.drawable.region_flag_smart, RegionUtil.getRegionIcon(app, "ZZ"))
        // An empty code names the smart-connect choice; known codes are named in the country's own
        // language.
        assertEquals(app.getString(R.string.smart_connect), RegionUtil.getRegionName(app, ""))
        mapOf("DE" to "Deutschland", "FR" to "France", "US" to "United States",
            "CA" to "Canada", "SG" to "Singapore", "JP" to "日本")
            .forEach { (code, name) -> assertEquals(name, RegionUtil.getRegionName(app, code)) }
    }

    @Test
    fun serverListFlattensInOrderWithFirstPort() {
        // Two regions holding two servers and one server flatten into three entries in source
        // order. Each entry takes its region's code and name and only its first port, so server a
        // with ports 11 and 12 gets 11.
        val json = """{"error":0,"info":[{"id":"1","name":"Germany","code":"DE","vip":0,"load":1,"svrlist":[
            {"ip":"a","port":[11,12],"pwd":"pa","rank":1,"load":1,"server":0},{"ip":"b","port":[21],"pwd":"pb","rank":2,"load":1,"server":1}]},
            {"id":"2","name":"Japan","code":"JP","vip":0,"load":1,"svrlist":[{"ip":"c","port":[31],"pwd":"pc","rank":3,"load":1,"server":0}]}]}"""
        assertEquals(listOf(FlyConfig("a", 11, "pa", "DE", "Germany", 1, 0), FlyConfig("b", 21, "pb", "DE", "Germany", 2, 1),
            FlyConfig("c", 31, "pc", "JP", "Japan", 3, 0)), UserViewModel.INSTANCE.parserData(Gson().fromJson(json, UserConfig::class.java)))
    }

    /**
     * The data position is rewound to 0 so the creator reads from the start; the parcel is
     * recycled only after the read.
     */
    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val p = Parcel.obtain()
        value.writeToParcel(p, 0)
        p.setDataPosition(0)
        return creator.createFromParcel(p).also { p.recycle() }
    }

    @Test
    fun parcelsKeepFieldOrder() {
        // Equality after the round trip shows that the creators read the fields in the order they
        // were written.
        FlyConfig("s", 1, "p", "DE", "Germany", 2, 3).let { assertEquals(it, roundTrip(it, FlyConfig.CREATOR)) }
        FlySpeed(1, 2, 3, 4).let { assertEquals(it, roundTrip(it, FlySpeed.CREATOR)) }
    }
}
