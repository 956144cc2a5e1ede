package com.renmeren.rosebugs.network.rosemember

/**
 * The member API's answer to a check: the id it keeps the item under (null when it holds none)
 * and the item's thumbnail.
 */
class RoseMemberRecentCheckResponseData : RoseResponseState() {
    var id               : Int?                  = null
    var thumbnail        : String?               = null
    var thumbnailUrl     : String?               = null
}
