/*
 * Describes one proxy server and can be passed through a Parcel or turned into a JSON object. The
 * Parcel constructor reads fields in exactly the order writeToParcel writes them, so both must
 * change together.
 */
package com.peldevo.proxy.bean

import android.os.Parcel
import android.os.Parcelable

import org.json.JSONObject

/**
 * 实体对象
 */
data class FlyConfig(
    val mServerName: String,
    val mServerPort: Int,
    val mPassword: String,
    val mRegionCode: String,
    val mRegionName: String,
    val mRank: Int,
    val mIsV2ray: Int
): Parcelable {
    /**
     * Not a constructor parameter, so it is neither parcelled nor part of equals, and every
     * instance, including one rebuilt from a Parcel, gets this value.
     */
    val mEncryptMethod: String = "aes-256-gcm"

    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(mServerName)
        parcel.writeInt(mServerPort)
        parcel.writeString(mPassword)
        parcel.writeString(mRegionCode)
        parcel.writeString(mRegionName)
        parcel.writeInt(mRank)
        parcel.writeInt(mIsV2ray)
    }

    /**
     * Only server, port, password and method go into the JSON; region, rank and the v2ray flag are
     * left out.
     */
    fun toJson(): JSONObject {
        val jsonObj = JSONObject()
        jsonObj.put("server", mServerName)
        jsonObj.put("server_port", mServerPort)
        jsonObj.put("password", mPassword)
        jsonObj.put("method", mEncryptMethod)
        return jsonObj
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<FlyConfig> {
        override fun createFromParcel(parcel: Parcel): FlyConfig {
            return FlyConfig(parcel)
        }

        override fun newArray(size: Int): Array<FlyConfig?> {
            return arrayOfNulls(size)
        }
    }
}
