package com.renmeren.rosebugs.network.rosemember

/**
 * The rating to set on an item the member API already holds.
 */
class RoseMemberRatingInfo {
    var type             : String?               = null
    var isFavorite       : Boolean               = false
    var star             : Int                   = 0
}
