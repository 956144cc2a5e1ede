/*
 * Response that adds a nullable list of member tracks to GroupResponseData.
 */
package com.renmeren.rosebugs.network.rosemember

import java.util.ArrayList

class RoseMemberTracksResponse : GroupResponseData() {
    var tracks: ArrayList<RoseMemberTrackItem>? = null
}
