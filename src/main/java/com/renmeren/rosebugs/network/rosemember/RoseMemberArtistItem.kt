package com.renmeren.rosebugs.network.rosemember

/**
 * An artist as the Rose member API keeps it, with the user's hearts.
 */
class RoseMemberArtistItem {
    var id               : Int?                  = null
    var name             : String?               = null
    var thumbnail        : List<String>?         = null
    var type             : String?               = null
    var clientKey        : String?               = null
    var isFavorite       : Boolean               = false
    var star             : Int                   = 0
}
