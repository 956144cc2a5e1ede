package com.renmeren.rosebugs.network.rosemember

/**
 * A playlist as the Rose member API keeps it, with the user's hearts. isRose marks a playlist of
 * the user's own; data carries the app's extra info (RoseRealTypeInfo).
 */
class RoseMemberPlayListItem {
    var id               : Int?                  = null
    var title            : String?               = null
    var thumbnail        : String?               = null
    var isRose           : Boolean?              = null
    var type             : String?               = null
    var clientKey        : String?               = null
    var favorite         : Boolean               = false
    var star             : Int                   = 0
    var data             : Any?                  = null
}
