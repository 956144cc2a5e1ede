/*
 * Bundles a member with their playlists so the pair can be passed as a Parcelable. The member goes
 * through the parcel directly, while the playlists are written as one JSON string and parsed back
 * with Gson. A null playlist list is written as the text null and reads back as null, and an empty
 * list round-trips as []. The TypeToken keeps the generic element type, so parsed elements come
 * back as RoseMemberPlayListItem objects and not as plain maps.
 */
package com.renmeren.rosebugs.network.rosemember

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.util.ArrayList

class UserPickData () : Parcelable {
    var member               : RoseMemberItem?                  = null
    var playlists            : ArrayList<RoseMemberPlayListItem>? = null


    /**
     * Reads member, then the playlists as JSON (their class is not parcelable), mirroring
     * writeToParcel, so both sides must change together.
     */
    constructor(parcel: Parcel) : this() {
        member = parcel.readParcelable(RoseMemberItem::class.java.classLoader)
        playlists = Gson().fromJson(parcel.readString(), object : TypeToken<ArrayList<RoseMemberPlayListItem>>() {}.type)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // writeParcelable accepts a null member, and readParcelable then returns null.
        parcel.writeParcelable(member, flags)
        parcel.writeString(Gson().toJson(playlists))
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
