package com.renmeren.rosebugs.network.rosemember

/**
 * An album as the Rose member API keeps it, with the user's hearts.
 */
class RoseMemberAlbumItem {
    var id               : Int?                  = null
    var title            : String?               = null
    var thumbnail        : String?               = null
    var type             : String?               = null
    var clientKey        : String?               = null
    var isFavorite       : Boolean               = false
    var star             : Int                   = 0
}
