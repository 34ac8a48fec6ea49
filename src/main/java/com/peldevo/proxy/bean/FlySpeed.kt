/*
 * Carries transmit and receive rates and totals as four longs through a Parcel, read back in the
 * order written: tx rate, rx rate, tx total, rx total.
 */
package com.peldevo.proxy.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * speed stat
 */
data class FlySpeed(
    val mTxRate: Long,
    val mRxRate: Long,
    val mTxTotal: Long,
    val mRxTotal: Long
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readLong()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(mTxRate)
        parcel.writeLong(mRxRate)
        parcel.writeLong(mTxTotal)
        parcel.writeLong(mRxTotal)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks for a static field named CREATOR to rebuild this object from a Parcel, which
     * is why the companion has that name.
     */
    companion object CREATOR : Parcelable.Creator<FlySpeed> {
        override fun createFromParcel(parcel: Parcel): FlySpeed {
            return FlySpeed(parcel)
        }

        override fun newArray(size: Int): Array<FlySpeed?> {
            return arrayOfNulls(size)
        }
    }
}
