package com.renmeren.rosebugs.network.rosemember

import android.os.Parcel
import android.os.Parcelable

/**
 * A Rose member as the member API names one; the callers only carry it.
 */
class RoseMemberItem () : Parcelable {

    constructor(parcel: Parcel) : this()

    override fun writeToParcel(parcel: Parcel, flags: Int) {}

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<RoseMemberItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberItem {
            return RoseMemberItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberItem?> {
            return arrayOfNulls(size)
        }
    }
}
