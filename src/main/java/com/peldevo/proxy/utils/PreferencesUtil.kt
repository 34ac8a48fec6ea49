/*
 * Keeps simple settings in one private SharedPreferences file, opened through the application
 * object held by App. putValue chooses the typed setter from the value's runtime type and saves
 * asynchronously with apply. The typed getters return the caller's default when a key is absent.
 */
package com.peldevo.proxy.utils

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.peldevo.proxy.App

/**
 * SharedPreferences工具类
 */
object PreferencesUtil {
    private const val FILE_NAME = "fly"
    /**
     * This is read when the object is first used, so App.mApp must already be set before any call.
     */
    private val mApp: Application = App.mApp

    /**
     * A value of any other type, such as a Double or a Set, matches no branch, so apply runs but
     * nothing is written.
     */
    fun putValue(key: String, value: Any) {
        getSharedPreferences().edit().apply {
            when (value) {
                is Int -> {
                    putInt(key, value)
                }
                is Float -> {
                    putFloat(key, value)
                }
                is String -> {
                    putString(key, value)
                }
                is Boolean -> {
                    putBoolean(key, value)
                }
                is Long -> {
                    putLong(key, value)
                }
            }
        }.apply()
    }

    fun getIntValue(key: String, def: Int = 0): Int {
        return getSharedPreferences().getInt(key, def)
    }

    fun getFloatValue(key: String, def: Float = 0f): Float {
        return getSharedPreferences().getFloat(key, def)
    }

    fun getLongValue(key: String, def: Long = 0L): Long {
        return getSharedPreferences().getLong(key, def)
    }

    // def 表示未获取到数据时的默认返回值
    fun getBooleanValue(key: String, def: Boolean = false): Boolean {
        return getSharedPreferences().getBoolean(key, def)
    }

    fun getStringValue(key: String, def: String = ""): String {
        // The !! holds because a missing key returns the non-null def and putValue can't store a
        // null string.
        return getSharedPreferences().getString(key, def)!!
    }

    /**
     * 此处操作的文件名为FILE_NAME
     */
    private fun getSharedPreferences(): SharedPreferences {
        return mApp.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }

}
