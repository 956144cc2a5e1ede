package com.renmeren.rosebugs.network.rosemember

import java.util.ArrayList

/**
 * The body of the member API's check call: the item of one kind to look up by client key.
 */
class RoseMemberRecentCheckData {
    var tracks           : ArrayList<RoseMemberRecentCheckItem>? = null
    var album            : RoseMemberRecentCheckItem? = null
    var artist           : RoseMemberRecentCheckItem? = null
    var playlist         : RoseMemberRecentCheckItem? = null
}
