package com.renmeren.rosebugs.network.rosemember

import android.os.Parcel
import android.os.Parcelable

import java.util.ArrayList

class UserPickData () : Parcelable {
    var member               : RoseMemberItem?                  = null
    var playlists            : ArrayList<RoseMemberPlayListItem>? = null


    /**
     * Reads only member, mirroring writeToParcel, so both sides must change together.
     */
    constructor(parcel: Parcel) : this() {
        // The RoseMemberItem class loader is needed to rebuild that type.
        member = parcel.readParcelable(RoseMemberItem::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(member, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UserPickData> {
        override fun createFromParcel(parcel: Parcel): UserPickData {
            return UserPickData(parcel)
        }

        override fun newArray(size: Int): Array<UserPickData?> {
            return arrayOfNulls(size)
        }
    }


}
