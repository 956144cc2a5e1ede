/*
 * Track record that can travel between Android components as a Parcelable. writeToParcel and the
 * Parcel constructor read and write the same fields in the same fixed order, so any field added,
 * removed or moved must change in both places.
 */
package com.renmeren.rosebugs.network.rosemember

import android.os.Parcel
import android.os.Parcelable

class RoseMemberTrackItem () : Parcelable {
    /**
     * Declared first but written and read last in the parcel; only the shared order matters, not
     * the declaration order.
     */
    var duration         : Int                   = 0
    var id               : Int?                  = null
    var title            : String?               = null
    var type             : String?               = null
    var sort             : Int                   = 0
    var playlistId       : Int?                  = null
    var favorite         : Boolean               = false
    var star             : Int                   = 0
    var comment          : String?               = null
    var thumbnailUrl     : String?               = null
    var playUrl          : String?               = null
    var clientKey        : String?               = null
    var albums           : Array<String>?        = null
    var artists          : Array<String>?        = null
    var data             : Any?                  = null

    constructor(parcel: Parcel) : this() {
        // readValue and writeValue keep a null Int as null, unlike readInt, which has no null.
        id = parcel.readValue(Int::class.java.classLoader) as Int?
        title = parcel.readString()
        type = parcel.readString()
        sort = parcel.readInt()
        playlistId = parcel.readValue(Int::class.java.classLoader) as Int?
        favorite = parcel.readByte() != 0.toByte()
        star = parcel.readInt()
        comment = parcel.readString()
        thumbnailUrl = parcel.readString()
        playUrl = parcel.readString()
        clientKey = parcel.readString()
        albums = parcel.createStringArray()
        artists = parcel.createStringArray()
        // data is what Gson made of the JSON (a map, list, string or number) or a parcelable.
        data = parcel.readValue(RoseMemberTrackItem::class.java.classLoader)
        duration = parcel.readInt()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeValue(id)
        parcel.writeString(title)
        parcel.writeString(type)
        parcel.writeInt(sort)
        parcel.writeValue(playlistId)
        parcel.writeByte(if (favorite) 1 else 0)
        parcel.writeInt(star)
        parcel.writeString(comment)
        parcel.writeString(thumbnailUrl)
        parcel.writeString(playUrl)
        parcel.writeString(clientKey)
        parcel.writeStringArray(albums)
        parcel.writeStringArray(artists)
        // Parcel.writeValue accepts only the value types it knows, such as maps, lists, strings,
        // numbers and Parcelables, and throws at runtime for any other object held here.
        parcel.writeValue(data)
        parcel.writeInt(duration)
    }

    /**
     * Zero means the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up to
     * rebuild instances.
     */
    companion object CREATOR : Parcelable.Creator<RoseMemberTrackItem> {
        override fun createFromParcel(parcel: Parcel): RoseMemberTrackItem {
            return RoseMemberTrackItem(parcel)
        }

        override fun newArray(size: Int): Array<RoseMemberTrackItem?> {
            return arrayOfNulls(size)
        }
    }
}
