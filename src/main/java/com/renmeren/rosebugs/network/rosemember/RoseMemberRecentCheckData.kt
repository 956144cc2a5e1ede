package com.renmeren.rosebugs.network.rosemember

import java.util.ArrayList

/**
 * The body of the member API's check call: the item of one kind to look up by client key.
 */
class RoseMemberRecentCheckData {
    var tracks           : ArrayList<RoseMemberRecntCheckItem>? = null
    var album            : RoseMemberRecntCheckItem? = null
    var artist           : RoseMemberRecntCheckItem? = null
    var playlist         : RoseMemberRecntCheckItem? = null
}
