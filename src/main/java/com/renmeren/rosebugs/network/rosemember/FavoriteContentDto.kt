package com.renmeren.rosebugs.network.rosemember

/**
 * One item of a rating request or answer: the app's own id of the item and its hearts (0 to 3).
 */
class FavoriteContentDto {
    @JvmField
    var clientKey           : String?                        = null
    @JvmField
    var star                : Int                            = 0
}
