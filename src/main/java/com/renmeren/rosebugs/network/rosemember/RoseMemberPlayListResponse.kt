package com.renmeren.rosebugs.network.rosemember

/**
 * The member API's answer for one playlist.
 */
class RoseMemberPlayListResponse : RoseResponseState() {
    var playlist: RoseMemberPlayListItem? = null
}
