/*
 * Collects device and app facts from the App instance (Android ID, SIM operator codes, version
 * name, package name and locale) and opens a feedback email or a store page, with fallbacks.
 * Several getters catch failures and return an empty string, and getUid replaces an empty Android
 * ID with a fixed default. isNew compares the current time with an install time kept in
 * preferences.
 */
package com.peldevo.proxy.utils

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.peldevo.proxy.App
import com.peldevo.proxy.R
import com.peldevo.proxy.constant.PreferencesConstant
import com.peldevo.proxy.constant.UrlConstant
import java.util.Locale

object AppUtil {

    private val mApp = App.mApp
    private const val DEFAULT_UID = "0000000000000000"
    private const val DEFAULT_COUNTRY = "GB"
    private const val DEFAULT_LAND = "en"


    fun getUid(): String {
        val uid = getAndroidId()
        if (!TextUtils.isEmpty(uid)) {
            return uid
        }
        return DEFAULT_UID
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        try {
            return Settings.Secure.getString(App.mApp.contentResolver, Settings.Secure.ANDROID_ID)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * The SIM operator is MCC followed by MNC, e.g. "310260" gives MCC "310" and MNC "260".
     */
    fun getMcc(): String {
        val ops = getSimOperator()
        if (ops.length >= 3) {
            return ops.substring(0, 3)
        }
        return ""
    }

    fun getMnc(): String {
        val ops = getSimOperator()
        // Everything after the MCC is the MNC, two or three digits.
        if (ops.length >= 5) {
            return ops.substring(3)
        }
        return ""
    }

    fun getNetMcc(): String {
        val ops = getSimOperator()
        if (!TextUtils.isEmpty(ops) && ops.length >= 3) {
            return ops.substring(0, 3)
        }
        return ""
    }

    fun getSimOperator(): String {
        val tm: TelephonyManager =
            App.mApp.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        // TelephonyManager returns an empty operator when no SIM is ready, and getMcc, getMnc and
        // getNetMcc then return empty strings through their length checks.
        return tm.simOperator
    }

    fun getVersionName(): String {
        return try {
            // A null versionName becomes an empty string, and so does a lookup that cannot find
            // the package.
            mApp.packageManager.getPackageInfo(
                mApp.packageName, 0
            ).versionName ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }
    }


    /**
     * 获取应用包名
     */
    fun getPackageName(): String {
        return mApp.packageName
    }

    fun getOSLang(): String {
        return getLocale().language
    }

    fun getOSCountry(): String {
        return getLocale().country
    }

    fun getLocale(): Locale {
        // Android N introduced a locale list whose first entry is the user's top preference; older
        // releases offer only the single locale field.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mApp.resources.configuration.locales[0]
        } else {
            mApp.resources.configuration.locale
        }
    }

    fun sendFeedback(context: Context) {
        try {
            // ACTION_SENDTO with a mailto URI offers only email apps. If none is installed,
            // startActivity throws and a toast reports the failure.
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:feedback@mail.example")
            intent.putExtra(
                Intent.EXTRA_SUBJECT, context.resources.getString(R.string.feedback_subject)
            )
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            val string = context.resources.getString(R.string.feedback_send_fail)
            ToastUtil.showToast(string)
        }
    }

    fun openGpLink(pkg: String, context: Context) {
        val urlStr: String = "${UrlConstant.GP_LINK}$pkg"
        try {
            val intent = Intent(Intent.ACTION_VIEW)
            // NEW_TASK lets a context that is not an activity start the store.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // The first attempt opens the Play Store app directly. If that throws, the second
            // attempt lets the system pick any app for the same URL, and a failure there is only
            // logged.
            intent.setClassName(
                "com.android.vending", "com.google.android.finsky.activities.MainActivity"
            )
            intent.data = Uri.parse(urlStr)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            try {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse(urlStr)
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(intent)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Installed within the last 48 hours
    fun isNew(): Boolean {
        val installTime: Long = PreferencesUtil.getLongValue(PreferencesConstant.INSTALL_TIME_KEY, 0)
        // 172800000 ms = 48 × 3600 × 1000. If the install time was never stored it reads 0, so the
        // result is false.
        return System.currentTimeMillis() - installTime <= 172800000L
    }
}
